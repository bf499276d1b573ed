/*
 * Returns the id of the activity_bindmail layout for BindMailActivity, looked up by name at run
 * time.
 */
package tv.douyu.control.activity;

import android.content.Context;

import com.quamedor.easyapp.injection.ILayoutInject;

public class BindMailActivity$$LayoutInjector<T extends BindMailActivity> implements ILayoutInject<T> {

    @Override
    public int layout(T t, Context context) {
        return context.getResources().getIdentifier("activity_bindmail", "layout", context.getPackageName());
    }
}
