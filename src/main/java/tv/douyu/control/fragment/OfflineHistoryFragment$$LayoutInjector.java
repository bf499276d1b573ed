/*
 * Resolves the layout id for OfflineHistoryFragment by the resource name fragment_offlinehistory
 * in the app's own package; getIdentifier returns 0 when no such layout exists.
 */
package tv.douyu.control.fragment;

import android.content.Context;

import com.quamedor.easyapp.injection.ILayoutInject;

public class OfflineHistoryFragment$$LayoutInjector<TARGET extends OfflineHistoryFragment> implements ILayoutInject<TARGET> {
    @Override
    public int layout(TARGET target, Context context) {
        return context.getResources().getIdentifier("fragment_offlinehistory", "layout", context.getPackageName());
    }
}
