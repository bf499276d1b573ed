/*
 * Recycler row for one recommended room. showRecommend tags the row with the item's hash code and
 * then fills the room name, the nickname, a formatted online count and the cover image.
 */
package tv.douyu.wrapper.holder;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quamedor.easyapp.injection.annotations.InjectView;
import com.quamedor.easyapp.misc.utils.StringUtil;
import com.quamedor.easyapp.swipe.recyclerview.RecyclerHolder;

import tv.douyu.model.bean.HotRecommend;

public class HotRecommendHolder extends RecyclerHolder {
    @InjectView
    TextView         room_name;
    @InjectView
    TextView         room_nickname;
    @InjectView
    TextView         room_online;
    @InjectView
    SimpleDraweeView room_src;

    public HotRecommendHolder(View view) {
        super(view);
    }

    public void showRecommend(HotRecommend hotRecommend) {
        // The plain tag is the boxed Integer hash code, so readers of getTag() have to cast it to
        // Integer.
        itemView.setTag(hotRecommend.hashCode());
        room_name.setText(hotRecommend.getRoom_name());
        room_nickname.setText(hotRecommend.getNickname());
        room_online.setText(StringUtil.indentNumber(hotRecommend.getOnline_num()));
        // Uri.parse throws on a null room_src, after the three text fields have already been set.
        room_src.setImageURI(Uri.parse(hotRecommend.getRoom_src()));
    }

    @Override
    public void setItem(Object data) {
        showRecommend((HotRecommend) data);
    }
}
