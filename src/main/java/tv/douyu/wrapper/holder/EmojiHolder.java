/*
 * Cell in an emoji grid. setItem passes the emoji name to showEmoji, which either loads that
 * emoji's picture through EmojiManager or shows the delete icon.
 */
package tv.douyu.wrapper.holder;

import android.view.View;
import android.widget.ImageView;

import com.quamedor.easyapp.injection.annotations.InjectView;
import com.quamedor.easyapp.swipe.recyclerview.RecyclerHolder;

import tv.douyu.R;
import tv.douyu.singleton.EmojiManager;

public class EmojiHolder extends RecyclerHolder {
    @InjectView
    ImageView emoji_icon;

    public EmojiHolder(View view) {
        super(view);
    }

    public void showEmoji(String emojiText) {
        // The name "del" is reserved for the delete key. Any other name becomes a path: "smile"
        // gives "emoji/smile.png", and null gives "emoji/null.png".
        if (!"del".equals(emojiText)) {
            emoji_icon.setImageDrawable(EmojiManager.getInstance().createDrawable("emoji/" + emojiText + ".png"));
        } else {
            emoji_icon.setImageResource(R.drawable.emoji_del);
        }
    }

    @Override
    public void setItem(Object data) {
        showEmoji((String) data);
    }
}
