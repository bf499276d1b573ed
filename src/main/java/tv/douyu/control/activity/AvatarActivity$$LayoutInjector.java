/*
 * Supplies the layout id for AvatarActivity by resolving "activity_avatar" in the context's
 * package, or 0 if it is absent.
 */
package tv.douyu.control.activity;

import android.content.Context;

import com.quamedor.easyapp.injection.ILayoutInject;

public class AvatarActivity$$LayoutInjector<TARGET extends AvatarActivity> implements ILayoutInject<TARGET> {
    @Override
    public int layout(TARGET target, Context context) {
        return context.getResources()
                .getIdentifier("activity_avatar",
                               "layout",
                               context.getPackageName());
    }
}
