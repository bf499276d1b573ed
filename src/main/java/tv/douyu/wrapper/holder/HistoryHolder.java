/*
 * Recycler row for one watch-history entry. showHistory stores two keyed tags on the row and then
 * fills the room name, the nickname, a recent-time label and the cover image from the History
 * item.
 */
package tv.douyu.wrapper.holder;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quamedor.easyapp.injection.annotations.InjectView;
import com.quamedor.easyapp.misc.utils.DateUtil;
import com.quamedor.easyapp.swipe.recyclerview.RecyclerHolder;

import tv.douyu.R;
import tv.douyu.model.bean.History;

public class HistoryHolder extends RecyclerHolder {
    @InjectView
    TextView         history_name;
    @InjectView
    TextView         history_nickname;
    @InjectView
    SimpleDraweeView history_src;
    @InjectView
    TextView         history_time;

    public HistoryHolder(View view) {
        super(view);
    }

    public void showHistory(History history) {
        // Keyed tags let the row carry the hash code and the image URL side by side. Both keys are
        // resource ids, which setTag(int, Object) requires, or it throws.
        itemView.setTag(R.id.hashCode, history.hashCode());
        itemView.setTag(R.id.imageUrl, history.getRoom_src());
        history_name.setText(history.getRoom_name());
        history_nickname.setText(history.getNickname());
        history_time.setText(DateUtil.recentTime(history.getLast_watch()));
        // A null room_src makes Uri.parse throw. The tags and text fields set above stay updated.
        history_src.setImageURI(Uri.parse(history.getRoom_src()));
    }

    @Override
    public void setItem(Object data) {
        showHistory((History) data);
    }
}
