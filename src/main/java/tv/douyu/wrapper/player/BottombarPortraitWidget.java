/*
 * Abstract portrait bottom bar for the player controller, shown with the widget_bottombar_potrait
 * layout. It sets its fullscreen response to NonFullScreen and pairs the pause and play views in
 * one ViewSwitchHelper. The fullscreen, pause, play and refresh clicks are left to a subclass.
 */
package tv.douyu.wrapper.player;

import android.support.annotation.NonNull;
import android.view.View;

import com.quamedor.easyapp.injection.annotations.InjectClick;
import com.quamedor.easyapp.injection.annotations.InjectView;
import com.quamedor.easyapp.misc.helpers.ViewSwitchHelper;
import com.quamedor.easyapp.misc.widgets.controller.ControllerLayout;
import com.quamedor.easyapp.misc.widgets.controller.ControllerWidget;
import com.quamedor.easyapp.misc.widgets.controller.FullScreenResponse;

import tv.douyu.R;

public abstract class BottombarPortraitWidget extends ControllerWidget {
    @InjectView
    View bottombar_pause;
    @InjectView
    View bottombar_play;

    /**
     * Holds the pause and play views so that the switchTo methods can choose which one is shown.
     */
    private ViewSwitchHelper playSwitch;

    public BottombarPortraitWidget(@NonNull ControllerLayout layout) {
        super(layout, R.layout.widget_bottombar_potrait);

        setFullScreenResponse(FullScreenResponse.NonFullScreen);

        // Built after the superclass constructor, once both views have been set.
        playSwitch = new ViewSwitchHelper(bottombar_pause, bottombar_play);
    }

    @InjectClick
    protected abstract void bottombar_fullscreen();

    @InjectClick
    protected abstract void bottombar_pause();

    @InjectClick
    protected abstract void bottombar_play();

    @InjectClick
    protected abstract void bottombar_refresh();

    /**
     * Passes the pause view to the helper, which switches the pair to show it.
     */
    public void switchToPause() {
        playSwitch.switchToView(bottombar_pause);
    }

    public void switchToPlay() {
        playSwitch.switchToView(bottombar_play);
    }
}
