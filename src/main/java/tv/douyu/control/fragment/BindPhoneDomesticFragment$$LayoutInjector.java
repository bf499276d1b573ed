/*
 * Returns the id of the fragment_bindphone_domestic layout for the fragment, looked up by name in
 * the app's package.
 */
package tv.douyu.control.fragment;

import android.content.Context;

import com.quamedor.easyapp.injection.ILayoutInject;

public class BindPhoneDomesticFragment$$LayoutInjector<T extends BindPhoneDomesticFragment> implements ILayoutInject<T> {

    @Override
    public int layout(T t, Context context) {
        return context.getResources().getIdentifier("fragment_bindphone_domestic", "layout", context.getPackageName());
    }
}
