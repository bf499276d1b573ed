/*
 * Supplies LoginActivity's layout id by looking up the name activity_login in the app's own
 * package at runtime; the result is 0 if no such layout exists.
 */
package tv.douyu.control.activity;

import android.content.Context;

import com.quamedor.easyapp.injection.ILayoutInject;

public class LoginActivity$$LayoutInjector<TARGET extends LoginActivity> implements ILayoutInject<TARGET> {
    @Override
    public int layout(final TARGET target, final Context context) {
        return context.getResources().getIdentifier("activity_login", "layout", context.getPackageName());
    }
}
