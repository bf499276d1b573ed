/*
 * Binds the six view fields of a RoomDescFragment from an inflated view tree. Each id is looked up
 * by its resource name at runtime rather than through compiled R constants, so the id names in the
 * layout must match the field names exactly.
 */
package tv.douyu.control.fragment;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quamedor.easyapp.injection.IInject;

public class RoomDescFragment$$Injector<TARGET extends RoomDescFragment> implements IInject<TARGET> {
    @Override
    public void inject(TARGET owner, View base) {
        // Ids are resolved against the app's own package name. If a found view has a different
        // type from its field, the cast throws ClassCastException.
        Resources res = base.getResources();
        String packageName = base.getContext().getPackageName();
        owner.room_desc_avatar = (SimpleDraweeView) base.findViewById(res.getIdentifier("room_desc_avatar", "id", packageName));
        owner.room_desc_category = (TextView) base.findViewById(res.getIdentifier("room_desc_category", "id", packageName));
        owner.room_desc_nickname = (TextView) base.findViewById(res.getIdentifier("room_desc_nickname", "id", packageName));
        owner.room_desc_notice = (TextView) base.findViewById(res.getIdentifier("room_desc_notice", "id", packageName));
        owner.room_desc_online = (TextView) base.findViewById(res.getIdentifier("room_desc_online", "id", packageName));
        owner.room_desc_title = (TextView) base.findViewById(res.getIdentifier("room_desc_title", "id", packageName));
    }
}
