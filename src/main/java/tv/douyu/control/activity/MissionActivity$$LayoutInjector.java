/*
 * Returns the id of the activity_mission layout, looked up by name in the context's package; it is
 * 0 when no such layout exists.
 */
package tv.douyu.control.activity;

import android.content.Context;

import com.quamedor.easyapp.injection.ILayoutInject;

public class MissionActivity$$LayoutInjector<TARGET extends MissionActivity> implements ILayoutInject<TARGET> {

    @Override
    public int layout(TARGET target, Context context) {
        return context.getResources().getIdentifier("activity_mission", "layout", context.getPackageName());
    }
}
