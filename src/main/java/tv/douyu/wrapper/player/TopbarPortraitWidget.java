/*
 * Portrait top bar with a title, a follow/unfollow pair and a linkplay on/off pair, each pair
 * driven by a ViewSwitchHelper built from the injected fields. Taps reach the abstract handlers
 * through the injector, and outside code chooses the current view of each pair through the show
 * methods.
 */
package tv.douyu.wrapper.player;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.quamedor.easyapp.injection.annotations.InjectClick;
import com.quamedor.easyapp.injection.annotations.InjectView;
import com.quamedor.easyapp.misc.helpers.ViewSwitchHelper;
import com.quamedor.easyapp.misc.widgets.controller.ControllerLayout;
import com.quamedor.easyapp.misc.widgets.controller.ControllerWidget;
import com.quamedor.easyapp.misc.widgets.controller.FullScreenResponse;

import tv.douyu.R;

public abstract class TopbarPortraitWidget extends ControllerWidget {
    @InjectView
    View topbar_follow_add;
    @InjectView
    View topbar_follow_remove;
    @InjectView
    View topbar_linkplay;
    @InjectView
    View topbar_linkplay_off;
    @InjectView
    TextView topbar_title;

    private ViewSwitchHelper followSwitcher;
    private ViewSwitchHelper linkplaySwitcher;

    public TopbarPortraitWidget(@NonNull ControllerLayout controllerLayout) {
        super(controllerLayout, R.layout.widget_topbar_potrait);
        // Unlike the landscape bar, this widget sets FullScreenResponse.NonFullScreen.
        setFullScreenResponse(FullScreenResponse.NonFullScreen);
        // Needs the injected follow and linkplay views, so it runs after the super call.
        followSwitcher = new ViewSwitchHelper(topbar_follow_add, topbar_follow_remove);
        linkplaySwitcher = new ViewSwitchHelper(topbar_linkplay, topbar_linkplay_off);
    }

    public void setTitle(String title) {
        topbar_title.setText(title);
    }

    public void showFollowAdd() {
        followSwitcher.switchToView(topbar_follow_add);
    }

    public void showFollowRemove() {
        followSwitcher.switchToView(topbar_follow_remove);
    }

    public void showLinkplay() {
        linkplaySwitcher.switchToView(topbar_linkplay);
    }

    public void showLinkplayOff() {
        linkplaySwitcher.switchToView(topbar_linkplay_off);
    }

    /**
     * Implemented by subclasses and called by the injector. The bar does not flip its pairs on a
     * tap, so that is left to code calling the show methods.
     */
    @InjectClick
    protected abstract void topbar_linkplay();

    @InjectClick
    protected abstract void topbar_linkplay_off();

    @InjectClick
    protected abstract void topbar_back();

    @InjectClick
    protected abstract void topbar_follow_remove();

    @InjectClick
    protected abstract void topbar_follow_add();

    @InjectClick
    protected abstract void topbar_share();

}
