/*
 * Binds RoomActivity's view fields once its layout is inflated. Each id is looked up by name with
 * Resources.getIdentifier in the running app's package, and the view found is cast and assigned
 * straight to the activity's package-visible field. The view with the id named toolbar then
 * becomes the support action bar.
 */
package tv.douyu.control.activity;

import android.content.res.Resources;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.quamedor.easyapp.injection.IInject;
import com.quamedor.easyapp.misc.widgets.controller.ControllerLayout;

import tv.douyu.widget.danmakuview.NativeDanmakuView;
import tv.douyu.widget.media.VideoView;

public class RoomActivity$$Injector<TARGET extends RoomActivity> implements IInject<TARGET> {
    @Override
    public void inject(final TARGET target, View view) {
        Resources resources = view.getResources();
        String packageName = view.getContext().getPackageName();

        // Resources.getIdentifier returns 0 when no resource has the given name, so renaming an id
        // in the layout alone breaks this lookup.
        target.room_content = view.findViewById(resources.getIdentifier("room_content", "id", packageName));
        target.room_controller = (ControllerLayout) view.findViewById(resources.getIdentifier("room_controller", "id", packageName));
        target.room_overlay = view.findViewById(resources.getIdentifier("room_overlay", "id", packageName));
        target.room_player_danmaku = (NativeDanmakuView) view.findViewById(resources.getIdentifier("room_player_danmaku", "id", packageName));
        target.room_player_video = (VideoView) view.findViewById(resources.getIdentifier("room_player_video", "id", packageName));

        target.setSupportActionBar((Toolbar) view.findViewById(resources.getIdentifier("toolbar", "id", packageName)));
    }
}
