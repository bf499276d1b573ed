/*
 * Returns the id of the activity_offlinehistory layout, looked up by name in the context's
 * package; it is 0 if that layout is absent.
 */
package tv.douyu.control.activity;

import android.content.Context;

import com.quamedor.easyapp.injection.ILayoutInject;

public class OfflineHistoryActivity$$LayoutInjector<TARGET extends OfflineHistoryActivity> implements ILayoutInject<TARGET> {

    @Override
    public int layout(TARGET target, Context context) {
        return context.getResources().getIdentifier("activity_offlinehistory", "layout", context.getPackageName());
    }
}
