/*
 * Returns the id of the activity_aboutus layout for AboutUsActivity, looked up by name; an unknown
 * name gives 0.
 */
package tv.douyu.control.activity;

import android.content.Context;

import com.quamedor.easyapp.injection.ILayoutInject;

public class AboutUsActivity$$LayoutInjector<T extends AboutUsActivity> implements ILayoutInject<T> {

    @Override
    public int layout(T t, Context context) {
        return context.getResources().getIdentifier("activity_aboutus", "layout", context.getPackageName());
    }
}
