/*
 * Fills EmojiHolder's emoji_icon with the view whose id is named "emoji_icon" in the app's
 * package, cast to ImageView.
 */
package tv.douyu.wrapper.holder;

import android.view.View;
import android.widget.ImageView;

import com.quamedor.easyapp.injection.IInject;

public class EmojiHolder$$Injector<TARGET extends EmojiHolder> implements IInject<TARGET> {
    @Override
    public void inject(TARGET target, View view) {
        target.emoji_icon = (ImageView) view
                .findViewById(view.getResources().getIdentifier("emoji_icon", "id", view.getContext().getPackageName()));
    }
}
