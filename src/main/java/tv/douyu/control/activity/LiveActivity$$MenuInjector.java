/*
 * Resolves the "menu_live" menu id by name, taking resources and package name from the activity.
 */
package tv.douyu.control.activity;

import com.quamedor.easyapp.injection.IMenuInject;

public class LiveActivity$$MenuInjector<TARGET extends LiveActivity> implements IMenuInject<TARGET> {
    @Override
    public int menu(TARGET target) {
        return target.getResources().getIdentifier("menu_live", "menu", target.getPackageName());
    }
}
