/*
 * Returns the id of the menu_main menu, looked up by name in the activity's own package, or 0 if
 * absent.
 */
package tv.douyu.control.activity;

import com.quamedor.easyapp.injection.IMenuInject;

public class MainActivity$$MenuInjector<TARGET extends MainActivity> implements IMenuInject<TARGET> {

    @Override
    public int menu(TARGET target) {
        return target.getResources().getIdentifier("menu_main", "menu", target.getPackageName());
    }
}
