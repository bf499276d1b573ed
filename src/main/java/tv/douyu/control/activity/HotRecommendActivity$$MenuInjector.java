/*
 * Resolves the "menu_hotrecommend" menu id by name, taking resources and package name from the
 * activity itself.
 */
package tv.douyu.control.activity;

import com.quamedor.easyapp.injection.IMenuInject;

public class HotRecommendActivity$$MenuInjector<TARGET extends HotRecommendActivity> implements IMenuInject<TARGET> {
    @Override
    public int menu(TARGET target) {
        return target.getResources().getIdentifier("menu_hotrecommend", "menu", target.getPackageName());
    }
}
