/*
 * Supplies the protocol screen's layout id by looking up "activity_protocol" by name at runtime;
 * getIdentifier returns 0 if no such layout exists.
 */
package tv.douyu.control.activity;

import android.content.Context;

import com.quamedor.easyapp.injection.ILayoutInject;

public class ProtocolActivity$$LayoutInjector<TARGET extends ProtocolActivity>
        implements ILayoutInject<TARGET> {
    @Override
    public int layout(TARGET activity, Context context) {
        return context.getResources().getIdentifier("activity_protocol", "layout",
                context.getPackageName());
    }
}
