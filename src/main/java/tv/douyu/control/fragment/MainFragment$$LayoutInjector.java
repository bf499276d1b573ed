/*
 * Looks up the layout named "fragment_main" by name in the context's package and returns its
 * resource id for a MainFragment.
 */
package tv.douyu.control.fragment;

import android.content.Context;

import com.quamedor.easyapp.injection.ILayoutInject;

public class MainFragment$$LayoutInjector<T extends MainFragment> implements ILayoutInject<T> {

    @Override
    public int layout(T t, Context context) {
        return context.getResources().getIdentifier("fragment_main", "layout", context.getPackageName());
    }
}
