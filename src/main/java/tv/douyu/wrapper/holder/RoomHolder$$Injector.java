/*
 * Fills the holder's view fields by looking each id up by name among the app package's resources
 * and finding that id under the given row view.
 */
package tv.douyu.wrapper.holder;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quamedor.easyapp.injection.IInject;

public class RoomHolder$$Injector<TARGET extends RoomHolder> implements IInject<TARGET> {
    @Override
    public void inject(TARGET target, View view) {
        Resources resources = view.getResources();
        String packageName = view.getContext().getPackageName();

        // The casts expect the row layout to hold TextViews and a SimpleDraweeView under these id
        // names, which match the field names.
        target.room_name = (TextView) view.findViewById(resources.getIdentifier("room_name", "id", packageName));
        target.room_nickname = (TextView) view.findViewById(resources.getIdentifier("room_nickname", "id", packageName));
        target.room_online = (TextView) view.findViewById(resources.getIdentifier("room_online", "id", packageName));
        target.room_src = (SimpleDraweeView) view.findViewById(resources.getIdentifier("room_src", "id", packageName));
    }
}
