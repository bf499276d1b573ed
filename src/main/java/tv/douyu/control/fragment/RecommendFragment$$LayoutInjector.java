/*
 * Supplies RecommendFragment's layout by looking up the resource named fragment_recommend in the
 * app's own package at run time.
 */
package tv.douyu.control.fragment;

import android.content.Context;

import com.quamedor.easyapp.injection.ILayoutInject;

public class RecommendFragment$$LayoutInjector<TARGET extends RecommendFragment>
        implements ILayoutInject<TARGET> {
    @Override
    public int layout(TARGET target, Context context) {
        return context.getResources().getIdentifier("fragment_recommend", "layout", context.getPackageName());
    }
}
