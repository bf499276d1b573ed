/*
 * Returns the id of the "activity_history" layout, looked up by name in the context's package, for
 * HistoryActivity; an unknown name resolves to 0.
 */
package tv.douyu.control.activity;

import android.content.Context;

import com.quamedor.easyapp.injection.ILayoutInject;

public class HistoryActivity$$LayoutInjector<TARGET extends HistoryActivity> implements ILayoutInject<TARGET> {
    @Override
    public int layout(TARGET target, Context context) {
        return context.getResources().getIdentifier("activity_history", "layout", context.getPackageName());
    }
}
