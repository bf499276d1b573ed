/*
 * Supplies the sign-up screen's layout id by looking up "activity_register" by name at runtime;
 * getIdentifier returns 0 if it is missing.
 */
package tv.douyu.control.activity;

import android.content.Context;

import com.quamedor.easyapp.injection.ILayoutInject;

public class RegisterActivity$$LayoutInjector<TARGET extends RegisterActivity>
        implements ILayoutInject<TARGET> {
    @Override
    public int layout(TARGET activity, Context context) {
        return context.getResources().getIdentifier("activity_register", "layout",
                context.getPackageName());
    }
}
