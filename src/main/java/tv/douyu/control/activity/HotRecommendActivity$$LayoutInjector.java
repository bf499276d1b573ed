/*
 * Resolves the "activity_hotrecommend" layout name to a resource id for HotRecommendActivity; a
 * name that does not exist yields 0.
 */
package tv.douyu.control.activity;

import android.content.Context;

import com.quamedor.easyapp.injection.ILayoutInject;

public class HotRecommendActivity$$LayoutInjector<TARGET extends HotRecommendActivity> implements ILayoutInject<TARGET> {
    @Override
    public int layout(TARGET target, Context context) {
        return context.getResources().getIdentifier("activity_hotrecommend", "layout", context.getPackageName());
    }
}
