/*
 * Row holder for a Room in a recycler list: the injected views are filled from the room by
 * showRoom, which setItem calls with the bound item.
 */
package tv.douyu.wrapper.holder;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quamedor.easyapp.injection.annotations.InjectView;
import com.quamedor.easyapp.misc.utils.StringUtil;
import com.quamedor.easyapp.swipe.recyclerview.RecyclerHolder;

import tv.douyu.model.bean.Room;

public class RoomHolder extends RecyclerHolder {
    @InjectView
    TextView         room_name;
    @InjectView
    TextView         room_nickname;
    @InjectView
    TextView         room_online;
    @InjectView
    SimpleDraweeView room_src;

    public RoomHolder(View view) {
        super(view);
    }

    public void showRoom(Room room) {
        // The row is tagged with the room's hash code rather than the room object.
        itemView.setTag(room.hashCode());
        room_name.setText(room.getRoom_name());
        room_nickname.setText(room.getNickname());
        room_online.setText(StringUtil.indentNumber(room.getOnline()));
        // A missing cover URL passes a null URI instead of parsing null.
        room_src.setImageURI(room.getRoom_src() == null ? null : Uri.parse(room.getRoom_src()));
    }

    @Override
    public void setItem(Object data) {
        showRoom((Room) data);
    }
}
