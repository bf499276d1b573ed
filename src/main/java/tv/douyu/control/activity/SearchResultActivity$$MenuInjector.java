/*
 * Returns SearchResultActivity's menu id by resolving menu_searchresult in the activity's package,
 * or 0 otherwise.
 */
package tv.douyu.control.activity;

import com.quamedor.easyapp.injection.IMenuInject;

public class SearchResultActivity$$MenuInjector<TARGET extends SearchResultActivity> implements IMenuInject<TARGET> {
    @Override
    public int menu(TARGET activity) {
        return activity.getResources().getIdentifier("menu_searchresult", "menu", activity.getPackageName());
    }
}
