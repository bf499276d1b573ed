/*
 * Resolves the web screen layout id by name; getIdentifier yields 0 when missing.
 */
package tv.douyu.control.activity;

import android.content.Context;

import com.quamedor.easyapp.injection.ILayoutInject;

public class WebActivity$$LayoutInjector<TARGET extends WebActivity>
        implements ILayoutInject<TARGET> {
    public int layout(TARGET target, Context context) {
        return context.getResources().getIdentifier("activity_web", "layout", context.getPackageName());
    }
}
