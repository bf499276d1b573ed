/*
 * Binds HotRecommendHolder's three text fields and its image view. Each id resource is looked up
 * by the field's own name in the app's package.
 */
package tv.douyu.wrapper.holder;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quamedor.easyapp.injection.IInject;

public class HotRecommendHolder$$Injector<TARGET extends HotRecommendHolder> implements IInject<TARGET> {
    @Override
    public void inject(TARGET target, View view) {
        // The shared Resources and package name serve all four lookups. A layout that lacks one of
        // these id names breaks only this runtime lookup.
        Resources resources = view.getResources();
        String packageName = view.getContext().getPackageName();

        target.room_name = (TextView) view.findViewById(resources.getIdentifier("room_name", "id", packageName));
        target.room_nickname = (TextView) view.findViewById(resources.getIdentifier("room_nickname", "id", packageName));
        target.room_online = (TextView) view.findViewById(resources.getIdentifier("room_online", "id", packageName));
        target.room_src = (SimpleDraweeView) view.findViewById(resources.getIdentifier("room_src", "id", packageName));
    }
}
