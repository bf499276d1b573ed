/*
 * Recycler row for one live Room. showRoom tags the row with the room's hash code, sets its name
 * and loads its cover from room_src.
 */
package tv.douyu.wrapper.holder;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quamedor.easyapp.injection.annotations.InjectView;
import com.quamedor.easyapp.swipe.recyclerview.RecyclerHolder;

import tv.douyu.model.bean.Room;

public class LiveHolder extends RecyclerHolder {
    @InjectView
    TextView         live_name;
    @InjectView
    SimpleDraweeView live_src;

    public LiveHolder(View view) {
        super(view);
    }

    public void showRoom(Room room) {
        // The plain tag is a boxed Integer, so getTag() readers have to cast it to Integer.
        itemView.setTag(room.hashCode());
        live_name.setText(room.getRoom_name());
        // Uri.parse throws on a null room_src, after the tag and the name are set.
        live_src.setImageURI(Uri.parse(room.getRoom_src()));
    }

    @Override
    public void setItem(Object data) {
        showRoom((Room) data);
    }
}
