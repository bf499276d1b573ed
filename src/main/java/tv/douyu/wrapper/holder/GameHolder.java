/*
 * Recycler row for one Game. setItem casts the item, and showGame tags the row, sets the escaped
 * game name and loads the image from the game's source URL.
 */
package tv.douyu.wrapper.holder;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quamedor.easyapp.injection.annotations.InjectView;
import com.quamedor.easyapp.misc.utils.StringUtil;
import com.quamedor.easyapp.swipe.recyclerview.RecyclerHolder;

import tv.douyu.model.bean.Game;

public class GameHolder extends RecyclerHolder {
    @InjectView
    TextView         game_name;
    @InjectView
    SimpleDraweeView game_src;

    public GameHolder(View view) {
        super(view);
    }

    public void showGame(Game game) {
        // The plain tag holds the game's hash code as a boxed Integer, so a caller reading
        // getTag() has to cast it back to Integer.
        itemView.setTag(game.hashCode());
        game_name.setText(StringUtil.escape(game.getGame_name()));
        // Uri.parse throws on a null game_src. By then the tag and the name have already been
        // updated.
        game_src.setImageURI(Uri.parse(game.getGame_src()));
    }

    @Override
    public void setItem(Object data) {
        showGame((Game) data);
    }
}
