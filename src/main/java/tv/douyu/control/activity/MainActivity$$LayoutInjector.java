/*
 * Returns the id of the activity_main layout, looked up by name in the context's package;
 * getIdentifier gives 0 if it is missing.
 */
package tv.douyu.control.activity;

import android.content.Context;

import com.quamedor.easyapp.injection.ILayoutInject;

public class MainActivity$$LayoutInjector<TARGET extends MainActivity> implements ILayoutInject<TARGET> {

    @Override
    public int layout(TARGET target, Context context) {
        return context.getResources().getIdentifier("activity_main", "layout", context.getPackageName());
    }
}
