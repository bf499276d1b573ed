/*
 * Supplies RoomActivity's layout id by resolving the layout named activity_room in the running
 * app's package at run time; getIdentifier gives 0 if no such layout exists.
 */
package tv.douyu.control.activity;

import android.content.Context;
import android.content.res.Resources;

import com.quamedor.easyapp.injection.ILayoutInject;

public class RoomActivity$$LayoutInjector<TARGET extends RoomActivity> implements ILayoutInject<TARGET> {
    @Override
    public int layout(TARGET target, final Context context) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();

        return resources.getIdentifier("activity_room", "layout", packageName);
    }
}
