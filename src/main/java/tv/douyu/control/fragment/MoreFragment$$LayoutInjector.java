/*
 * Returns the id of the fragment_menu layout for MoreFragment, resolved by name at run time.
 */
package tv.douyu.control.fragment;

import android.content.Context;

import com.quamedor.easyapp.injection.ILayoutInject;

public class MoreFragment$$LayoutInjector<T extends MoreFragment> implements ILayoutInject<T> {

    @Override
    public int layout(T t, Context context) {
        return context.getResources().getIdentifier("fragment_menu", "layout", context.getPackageName());
    }
}
