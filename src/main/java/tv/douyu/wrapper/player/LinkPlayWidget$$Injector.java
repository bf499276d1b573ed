/*
 * Binds the link-play widget. It resolves the title text, the hint view and the retry view by
 * resource name, and attaches a click listener to the retry view that calls linkplay_retry.
 */
package tv.douyu.wrapper.player;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.quamedor.easyapp.injection.IInject;

public class LinkPlayWidget$$Injector<TARGET extends LinkPlayWidget> implements IInject<TARGET> {
    @Override
    public void inject(final TARGET target, View view) {
        Resources resources = view.getResources();
        String pkg = view.getContext().getPackageName();
        target.linkplay_airname = (TextView) view.findViewById(resources.getIdentifier("linkplay_airname", "id", pkg));
        target.linkplay_hint = view.findViewById(resources.getIdentifier("linkplay_hint", "id", pkg));
        target.linkplay_retry = view.findViewById(resources.getIdentifier("linkplay_retry", "id", pkg));
        // linkplay_retry is abstract in the widget, so each click runs the subclass's
        // implementation.
        View.OnClickListener linkplay_retry = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                target.linkplay_retry();
            }
        };
        view.findViewById(resources.getIdentifier("linkplay_retry", "id", pkg)).setOnClickListener(linkplay_retry);
    }
}
