/*
 * Binds RankHolder's position icon, position text, avatar and user-name views, each through the id
 * resource named like its field in the app's package.
 */
package tv.douyu.wrapper.holder;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quamedor.easyapp.injection.IInject;

public class RankHolder$$Injector<TARGET extends RankHolder> implements IInject<TARGET> {
    @Override
    public void inject(TARGET target, View view) {
        // One Resources and package name serve all four lookups. Each cast throws if the layout
        // holds a different widget type under that id.
        Resources resources = view.getResources();
        String packageName = view.getContext().getPackageName();

        target.rank_position_icon = (ImageView) view.findViewById(resources.getIdentifier("rank_position_icon", "id", packageName));
        target.rank_position_text = (TextView) view.findViewById(resources.getIdentifier("rank_position_text", "id", packageName));
        target.rank_title = (SimpleDraweeView) view.findViewById(resources.getIdentifier("rank_title", "id", packageName));
        target.rank_user = (TextView) view.findViewById(resources.getIdentifier("rank_user", "id", packageName));
    }
}
