/*
 * Shows a room's description panel and fills it from data the host activity pushes through
 * onReceiveDataFromActivity. Its views are bound by the injector classes. A "fullRoom" signal
 * refreshes every field, while an "online" signal updates only the viewer count.
 */
package tv.douyu.control.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quamedor.easyapp.injection.annotations.InjectLayout;
import com.quamedor.easyapp.injection.annotations.InjectView;
import com.quamedor.easyapp.misc.utils.StringUtil;

import tv.douyu.R;
import tv.douyu.control.sso.SSOFragment;
import tv.douyu.model.bean.FullRoom;

@InjectLayout
public class RoomDescFragment extends SSOFragment {

    @InjectView
    SimpleDraweeView room_desc_avatar;
    @InjectView
    TextView         room_desc_category;
    @InjectView
    TextView         room_desc_nickname;
    @InjectView
    TextView         room_desc_notice;
    @InjectView
    TextView         room_desc_online;
    @InjectView
    TextView         room_desc_title;

    public static RoomDescFragment newInstance() {
        return new RoomDescFragment();
    }

    @Override
    public void argument(Bundle arguments) {
    }

    @Override
    public void config() {

    }

    @Override
    public void launch() {

    }

    @Override
    public void onReceiveDataFromActivity(@NonNull String signal, Object data) {
        // Signals that arrive before the view is built are dropped, not queued, so the panel stays
        // blank until a later signal arrives. Other signal names are ignored. For "online" the
        // data must be an Integer, or the cast throws ClassCastException.
        if (isViewInitialized()) {
            if (signal.equals("fullRoom")) {
                showRoom((FullRoom) data);
            } else if (signal.equals("online")) {
                room_desc_online.setText(String.format("%s%s", getString(R.string.room_online), StringUtil.indentNumber(((Integer) data).intValue())));
            }
        }
    }

    private void showRoom(FullRoom fullRoom) {
        room_desc_title.setText(fullRoom.getRoom_name());
        // Each labelled line is the localized prefix followed directly by the value; the format
        // adds no separator between them.
        room_desc_online.setText(String.format("%s%s", getString(R.string.room_online), StringUtil.indentNumber(fullRoom.getOnline())));
        room_desc_category.setText(String.format("%s%s", getString(R.string.room_category), fullRoom.getCate2_name()));
        room_desc_avatar.setImageURI(Uri.parse(fullRoom.getOwner_avatar()));
        room_desc_nickname.setText(fullRoom.getNickname());
        room_desc_notice.setText(fullRoom.getShow_details());
    }
}
