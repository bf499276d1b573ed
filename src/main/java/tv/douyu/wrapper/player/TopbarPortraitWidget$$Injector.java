/*
 * Binds a TopbarPortraitWidget to its layout by resource-id name. Five fields get the views whose
 * ids match their names, and six views get click listeners that call the widget's like-named
 * methods. Unlike the landscape bar, the follow views are stored as plain View, and there are no
 * definition, live or setting views, while share is added. Back and share are clickable but not
 * stored as fields.
 */
package tv.douyu.wrapper.player;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.quamedor.easyapp.injection.IInject;

public class TopbarPortraitWidget$$Injector<TARGET extends TopbarPortraitWidget> implements IInject<TARGET> {

    @Override
    public void inject(final TARGET target, View source) {
        Resources r = source.getResources();
        String packageName = source.getContext().getPackageName();

        // Stored without a cast, so these ids may point at any view type.
        target.topbar_follow_add = (source.findViewById(r.getIdentifier("topbar_follow_add", "id", packageName)));
        target.topbar_follow_remove = (source.findViewById(r.getIdentifier("topbar_follow_remove", "id", packageName)));
        target.topbar_linkplay = (source.findViewById(r.getIdentifier("topbar_linkplay", "id", packageName)));
        target.topbar_linkplay_off = (source.findViewById(r.getIdentifier("topbar_linkplay_off", "id", packageName)));
        target.topbar_title = ((TextView) source.findViewById(r.getIdentifier("topbar_title", "id", packageName)));

        // Each listener forwards the tap to the target with no arguments; the view itself is not
        // passed on.
        View.OnClickListener topbar_back_listener = new View.OnClickListener() {

            public void onClick(View v) {
                target.topbar_back();
            }
        };

        (source.findViewById(r.getIdentifier("topbar_back", "id", packageName))).setOnClickListener(topbar_back_listener);

        View.OnClickListener topbar_follow_add_listener = new View.OnClickListener() {

            public void onClick(View v) {
                target.topbar_follow_add();
            }
        };

        (source.findViewById(r.getIdentifier("topbar_follow_add", "id", packageName))).setOnClickListener(topbar_follow_add_listener);

        View.OnClickListener topbar_follow_remove_listener = new View.OnClickListener() {

            public void onClick(View v) {
                target.topbar_follow_remove();
            }
        };

        (source.findViewById(r.getIdentifier("topbar_follow_remove", "id", packageName))).setOnClickListener(topbar_follow_remove_listener);

        View.OnClickListener topbar_linkplay_listener = new View.OnClickListener() {

            public void onClick(View v) {
                target.topbar_linkplay();
            }
        };

        (source.findViewById(r.getIdentifier("topbar_linkplay", "id", packageName))).setOnClickListener(topbar_linkplay_listener);

        View.OnClickListener topbar_linkplay_off_listener = new View.OnClickListener() {

            public void onClick(View v) {
                target.topbar_linkplay_off();
            }
        };

        (source.findViewById(r.getIdentifier("topbar_linkplay_off", "id", packageName))).setOnClickListener(topbar_linkplay_off_listener);

        // The share view is looked up only for its listener and is not kept by the widget.
        View.OnClickListener topbar_share_listener = new View.OnClickListener() {

            public void onClick(View v) {
                target.topbar_share();
            }
        };

        (source.findViewById(r.getIdentifier("topbar_share", "id", packageName))).setOnClickListener(topbar_share_listener);
    }

}
