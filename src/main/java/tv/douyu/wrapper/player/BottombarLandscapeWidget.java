/*
 * Abstract landscape bottom bar for the player controller. Once the base constructor returns, the
 * injected fields are used to build two ViewSwitchHelpers, one pairing pause with play and one
 * pairing danmaku off with on. A subclass implements the nine click handlers, and callers use the
 * switchTo methods to pick which view of each pair is shown.
 */
package tv.douyu.wrapper.player;

import android.support.annotation.NonNull;
import android.view.View;

import com.quamedor.easyapp.injection.annotations.InjectClick;
import com.quamedor.easyapp.injection.annotations.InjectView;
import com.quamedor.easyapp.misc.helpers.ViewSwitchHelper;
import com.quamedor.easyapp.misc.widgets.controller.ControllerLayout;
import com.quamedor.easyapp.misc.widgets.controller.ControllerWidget;

import tv.douyu.R;

public abstract class BottombarLandscapeWidget extends ControllerWidget {
    @InjectView
    View bottombar_danmaku_off;
    @InjectView
    View bottombar_danmaku_on;
    @InjectView
    View bottombar_pause;
    @InjectView
    View bottombar_play;

    /**
     * Pairs the pause and play views; switchToPause and switchToPlay pick which of the two the
     * helper switches to.
     */
    private ViewSwitchHelper playSwitch;
    /**
     * Pairs the danmaku off and on views in the same way, for switchToDanmakuOff and
     * switchToDanmakuOn.
     */
    private ViewSwitchHelper danmakuSwitch;

    public BottombarLandscapeWidget(@NonNull ControllerLayout layout) {
        super(layout, R.layout.widget_bottombar_landscape);

        // Both helpers need the injected views, so they are built only after the superclass
        // constructor.
        playSwitch = new ViewSwitchHelper(bottombar_pause, bottombar_play);
        danmakuSwitch = new ViewSwitchHelper(bottombar_danmaku_off, bottombar_danmaku_on);
    }

    @InjectClick
    protected abstract void bottombar_danmaku_off();

    @InjectClick
    protected abstract void bottombar_danmaku_on();

    @InjectClick
    protected abstract void bottombar_fullscreen_exit();

    @InjectClick
    protected abstract void bottombar_hotwords();

    @InjectClick
    protected abstract void bottombar_input();

    @InjectClick
    protected abstract void bottombar_lock_on();

    @InjectClick
    protected abstract void bottombar_pause();

    @InjectClick
    protected abstract void bottombar_play();

    @InjectClick
    protected abstract void bottombar_refresh();

    /**
     * Each switch method passes the helper one of the two views it was built with, never a view
     * from another pair.
     */
    public void switchToDanmakuOff() {
        danmakuSwitch.switchToView(bottombar_danmaku_off);
    }

    public void switchToDanmakuOn() {
        danmakuSwitch.switchToView(bottombar_danmaku_on);
    }

    public void switchToPause() {
        playSwitch.switchToView(bottombar_pause);
    }

    public void switchToPlay() {
        playSwitch.switchToView(bottombar_play);
    }
}
