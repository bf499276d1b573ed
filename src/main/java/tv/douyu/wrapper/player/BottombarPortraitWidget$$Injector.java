/*
 * Binds a BottombarPortraitWidget to its layout. It stores the pause and play views that the
 * widget toggles, then sets click listeners on the fullscreen, pause, play and refresh views so
 * that each click calls the widget method of the same name. Ids are found by name in the app's
 * package.
 */
package tv.douyu.wrapper.player;

import android.content.res.Resources;
import android.view.View;

import com.quamedor.easyapp.injection.IInject;

public class BottombarPortraitWidget$$Injector<TARGET extends BottombarPortraitWidget> implements IInject<TARGET> {
    @Override
    public void inject(final TARGET target, View containerView) {
        Resources resources = containerView.getResources();
        String packageName = containerView.getContext().getPackageName();
        // These two fields are read by the widget's constructor to build its play switch, so they
        // must be set first.
        target.bottombar_pause = (View) containerView.findViewById(resources.getIdentifier("bottombar_pause", "id", packageName));
        target.bottombar_play = (View) containerView.findViewById(resources.getIdentifier("bottombar_play", "id", packageName));
        {
            View view;

            // The fullscreen view only gets a listener and no field, as the widget never changes
            // it.
            view = containerView.findViewById(resources.getIdentifier("bottombar_fullscreen", "id", packageName));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    target.bottombar_fullscreen();
                }
            });
            // Pause and play are looked up a second time here to attach their listeners.
            view = containerView.findViewById(resources.getIdentifier("bottombar_pause", "id", packageName));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    target.bottombar_pause();
                }
            });
            view = containerView.findViewById(resources.getIdentifier("bottombar_play", "id", packageName));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    target.bottombar_play();
                }
            });
            // Refresh, like fullscreen, is wired for clicks only.
            view = containerView.findViewById(resources.getIdentifier("bottombar_refresh", "id", packageName));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    target.bottombar_refresh();
                }
            });
        }
    }
}
