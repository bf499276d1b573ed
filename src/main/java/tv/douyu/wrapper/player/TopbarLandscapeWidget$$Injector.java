/*
 * Binds a TopbarLandscapeWidget to its layout by resource-id name. It fills the widget's eight
 * injected view fields with the views whose ids match the field names. It then attaches a click
 * listener to ten views, each calling the widget's method of the same name. Back, live and setting
 * have click handlers but no fields. The other clickable views are also stored as fields so the
 * widget can switch between them. Layout ids and field or method names must stay in step, since
 * lookup goes through Resources.getIdentifier.
 */
package tv.douyu.wrapper.player;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.quamedor.easyapp.injection.IInject;

public class TopbarLandscapeWidget$$Injector<TARGET extends TopbarLandscapeWidget> implements IInject<TARGET> {

    @Override
    public void inject(final TARGET target, View source) {
        // The package name comes from the view's context, so ids are looked up among the app's own
        // resources.
        Resources r = source.getResources();
        String packageName = source.getContext().getPackageName();

        // The three definition labels are cast to TextView; the widget groups them in one
        // switcher.
        target.topbar_definition_ed = ((TextView) source.findViewById(r.getIdentifier("topbar_definition_ed", "id", packageName)));
        target.topbar_definition_hd = ((TextView) source.findViewById(r.getIdentifier("topbar_definition_hd", "id", packageName)));
        target.topbar_definition_sd = ((TextView) source.findViewById(r.getIdentifier("topbar_definition_sd", "id", packageName)));
        target.topbar_follow_add = ((TextView) source.findViewById(r.getIdentifier("topbar_follow_add", "id", packageName)));
        target.topbar_follow_remove = ((TextView) source.findViewById(r.getIdentifier("topbar_follow_remove", "id", packageName)));
        // The linkplay views are kept as plain View without a cast, so the layout may use any view
        // type for them.
        target.topbar_linkplay = (source.findViewById(r.getIdentifier("topbar_linkplay", "id", packageName)));
        target.topbar_linkplay_off = (source.findViewById(r.getIdentifier("topbar_linkplay_off", "id", packageName)));
        target.topbar_title = ((TextView) source.findViewById(r.getIdentifier("topbar_title", "id", packageName)));

        // Each listener below captures the final target and forwards the tap with no arguments, so
        // the widget's handlers never receive the pressed view.
        View.OnClickListener topbar_back_listener = new View.OnClickListener() {

            public void onClick(View v) {
                target.topbar_back();
            }
        };

        (source.findViewById(r.getIdentifier("topbar_back", "id", packageName))).setOnClickListener(topbar_back_listener);

        View.OnClickListener topbar_definition_ed_listener = new View.OnClickListener() {

            public void onClick(View v) {
                target.topbar_definition_ed();
            }
        };

        (source.findViewById(r.getIdentifier("topbar_definition_ed", "id", packageName))).setOnClickListener(topbar_definition_ed_listener);

        View.OnClickListener topbar_definition_hd_listener = new View.OnClickListener() {

            public void onClick(View v) {
                target.topbar_definition_hd();
            }
        };

        (source.findViewById(r.getIdentifier("topbar_definition_hd", "id", packageName))).setOnClickListener(topbar_definition_hd_listener);

        View.OnClickListener topbar_definition_sd_listener = new View.OnClickListener() {

            public void onClick(View v) {
                target.topbar_definition_sd();
            }
        };

        (source.findViewById(r.getIdentifier("topbar_definition_sd", "id", packageName))).setOnClickListener(topbar_definition_sd_listener);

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

        // topbar_live and topbar_setting are looked up only to attach listeners; the widget keeps
        // no reference to those views.
        View.OnClickListener topbar_live_listener = new View.OnClickListener() {

            public void onClick(View v) {
                target.topbar_live();
            }
        };

        (source.findViewById(r.getIdentifier("topbar_live", "id", packageName))).setOnClickListener(topbar_live_listener);

        View.OnClickListener topbar_setting_listener = new View.OnClickListener() {

            public void onClick(View v) {
                target.topbar_setting();
            }
        };

        (source.findViewById(r.getIdentifier("topbar_setting", "id", packageName))).setOnClickListener(topbar_setting_listener);
    }

}
