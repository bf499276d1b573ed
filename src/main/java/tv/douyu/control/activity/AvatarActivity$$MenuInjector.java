/*
 * Supplies AvatarActivity's options menu id by resolving "menu_avatar" in the activity's own
 * package, or 0 if none exists.
 */
package tv.douyu.control.activity;

import com.quamedor.easyapp.injection.IMenuInject;

public class AvatarActivity$$MenuInjector<TARGET extends AvatarActivity> implements IMenuInject<TARGET> {
    @Override
    public int menu(TARGET target) {
        return target.getResources()
                .getIdentifier("menu_avatar",
                               "menu",
                               target.getPackageName());
    }
}
