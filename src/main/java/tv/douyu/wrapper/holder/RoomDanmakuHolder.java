/*
 * Recycler row for one chat (danmaku) message. setItem passes the message string to showDanmaku,
 * which renders it as HTML with inline emoji images.
 */
package tv.douyu.wrapper.holder;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.quamedor.easyapp.injection.annotations.InjectView;
import com.quamedor.easyapp.swipe.recyclerview.RecyclerHolder;

import tv.douyu.singleton.EmojiManager;

public class RoomDanmakuHolder extends RecyclerHolder {
    @InjectView
    TextView room_danmaku_text;

    public RoomDanmakuHolder(View view) {
        super(view);
    }

    public void showDanmaku(String danmaku) {
        // The image getter resolves the HTML's img sources through EmojiManager. The null tag
        // handler leaves unknown tags without custom handling.
        room_danmaku_text.setText(Html.fromHtml(danmaku, EmojiManager.getInstance().getImageGetter(), null));
    }

    @Override
    public void setItem(Object data) {
        showDanmaku((String) data);
    }
}
