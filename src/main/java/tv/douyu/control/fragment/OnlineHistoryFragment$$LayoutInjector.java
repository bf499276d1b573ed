/*
 * Resolves the layout id for OnlineHistoryFragment by the resource name fragment_onlinehistory in
 * the app's own package; getIdentifier returns 0 when no such layout exists.
 */
package tv.douyu.control.fragment;

import android.content.Context;

import com.quamedor.easyapp.injection.ILayoutInject;

public class OnlineHistoryFragment$$LayoutInjector<TARGET extends OnlineHistoryFragment> implements ILayoutInject<TARGET> {
    @Override
    public int layout(TARGET target, Context context) {
        return context.getResources().getIdentifier("fragment_onlinehistory", "layout", context.getPackageName());
    }
}
