/*
 * Resolves the "activity_logindouyu" layout name to a resource id for LoginDouyuActivity; an
 * unknown name gives 0.
 */
package tv.douyu.control.activity;

import android.content.Context;

import com.quamedor.easyapp.injection.ILayoutInject;

public class LoginDouyuActivity$$LayoutInjector<TARGET extends LoginDouyuActivity> implements ILayoutInject<TARGET> {
    @Override
    public int layout(TARGET target, Context context) {
        return context.getResources().getIdentifier("activity_logindouyu", "layout", context.getPackageName());
    }
}
