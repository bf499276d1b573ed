/*
 * Binds the gift widget. It resolves the progress ring and the two receive images by resource
 * name. It also registers a click listener on the view named gift that calls the widget's gift
 * method, which then acts on the widget's current state.
 */
package tv.douyu.wrapper.player;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import com.quamedor.easyapp.injection.IInject;
import com.quamedor.easyapp.misc.widgets.circluarprogresses.CircularProgressView;

public class GiftWidget$$Injector<TARGET extends GiftWidget> implements IInject<TARGET> {
    @Override
    public void inject(final TARGET target, View view) {
        Resources resources = view.getResources();
        String pkg = view.getContext().getPackageName();
        target.gift_progress = (CircularProgressView) view.findViewById(resources.getIdentifier("gift_progress", "id", pkg));
        target.gift_receive = (ImageView) view.findViewById(resources.getIdentifier("gift_receive", "id", pkg));
        target.gift_receive_ready = (ImageView) view.findViewById(resources.getIdentifier("gift_receive_ready", "id", pkg));
        // target is final so the anonymous listener can capture it and call back into the same
        // widget instance on every click.
        View.OnClickListener gift = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                target.gift();
            }
        };
        view.findViewById(resources.getIdentifier("gift", "id", pkg)).setOnClickListener(gift);
    }
}
