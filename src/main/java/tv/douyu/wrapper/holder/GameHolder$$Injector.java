/*
 * Binds GameHolder's name label and image view by resolving the ids "game_name" and "game_src" in
 * the app's package under the given view.
 */
package tv.douyu.wrapper.holder;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quamedor.easyapp.injection.IInject;

public class GameHolder$$Injector<TARGET extends GameHolder> implements IInject<TARGET> {
    @Override
    public void inject(TARGET target, View view) {
        Resources resources = view.getResources();
        String packageName = view.getContext().getPackageName();

        // Each cast must match the widget type in the layout, or it throws ClassCastException.
        target.game_name = (TextView) view.findViewById(resources.getIdentifier("game_name", "id", packageName));
        target.game_src = (SimpleDraweeView) view.findViewById(resources.getIdentifier("game_src", "id", packageName));
    }
}
