/*
 * Shows one room in a search result row. setItem casts the list item to a Room, and bindRoom
 * copies the room's name, nickname, formatted online count and cover image into the injected
 * views. It also shows or hides the live marker.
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

public class SearchResultHolder extends RecyclerHolder {
    @InjectView
    TextView room_name;
    @InjectView
    TextView room_nickname;
    @InjectView
    TextView room_online;
    @InjectView
    SimpleDraweeView room_src;
    @InjectView
    View searchresult_live;

    public SearchResultHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setItem(Object item) {
        bindRoom((Room) item);
    }

    public void bindRoom(Room room) {
        // The tag is the Integer from Room.hashCode, not the Room object itself, so anyone reading
        // the tag gets only that number.
        itemView.setTag(room.hashCode());
        room_name.setText(room.getRoom_name());
        room_nickname.setText(room.getNickname());
        room_online.setText(StringUtil.indentNumber(room.getOnline()));
        room_src.setImageURI(Uri.parse(room.getRoom_src()));
        // The marker shows only when show_status equals 1. Any other value sets it to GONE, so it
        // also takes no space in the row's layout.
        searchresult_live.setVisibility(room.getShow_status() == 1 ? View.VISIBLE : View.GONE);
    }
}
