/*
 * Binds the five annotated views of a SearchResultHolder. For each field it resolves the id string
 * of the same name into a resource id in the app's package, finds that view under the row, and
 * casts it to the field's type.
 */
package tv.douyu.wrapper.holder;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quamedor.easyapp.injection.IInject;

public class SearchResultHolder$$Injector<TARGET extends SearchResultHolder> implements IInject<TARGET> {
    @Override
    public void inject(TARGET target, View containerView) {
        // Resources and the package name are fetched once and reused for every id lookup below.
        Resources resources = containerView.getResources();
        String packageName = containerView.getContext().getPackageName();
        target.room_name = (TextView) containerView.findViewById(resources.getIdentifier("room_name", "id", packageName));
        target.room_nickname = (TextView) containerView.findViewById(resources.getIdentifier("room_nickname", "id", packageName));
        target.room_online = (TextView) containerView.findViewById(resources.getIdentifier("room_online", "id", packageName));
        target.room_src = (SimpleDraweeView) containerView.findViewById(resources.getIdentifier("room_src", "id", packageName));
        // The live marker is stored as a plain View, so unlike the others it needs no cast.
        target.searchresult_live = containerView.findViewById(resources.getIdentifier("searchresult_live", "id", packageName));
    }
}
