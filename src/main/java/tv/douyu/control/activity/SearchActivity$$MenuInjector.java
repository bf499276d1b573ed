/*
 * Returns SearchActivity's menu id by resolving menu_search in the activity's package, or 0 if
 * absent.
 */
package tv.douyu.control.activity;

import com.quamedor.easyapp.injection.IMenuInject;

public class SearchActivity$$MenuInjector<TARGET extends SearchActivity> implements IMenuInject<TARGET> {
    @Override
    public int menu(TARGET activity) {
        return activity.getResources().getIdentifier("menu_search", "menu", activity.getPackageName());
    }
}
