/*
 * Landscape top bar with the room title, a three-way definition choice, a follow/unfollow pair and
 * a linkplay on/off pair. The constructor builds a ViewSwitchHelper for each group from the
 * injected fields, so those fields must already be filled when the super call returns. Outside
 * code picks the current view of a group through the public show methods. The injector routes taps
 * to the abstract click handlers a subclass implements; this class does not change the switchers
 * on a tap.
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

import tv.douyu.R;

public abstract class TopbarLandscapeWidget extends ControllerWidget {
    @InjectView
    TextView topbar_definition_ed;
    @InjectView
    TextView topbar_definition_hd;
    @InjectView
    TextView topbar_definition_sd;
    @InjectView
    TextView topbar_follow_add;
    @InjectView
    TextView topbar_follow_remove;
    @InjectView
    View topbar_linkplay;
    @InjectView
    View topbar_linkplay_off;
    @InjectView
    TextView topbar_title;

    /**
     * Each switcher holds the alternative views of one group, and switchToView is always given a
     * member of that same group.
     */
    private ViewSwitchHelper definitionSwitcher;
    private ViewSwitchHelper followSwitcher;
    private ViewSwitchHelper linkplaySwitcher;

    public TopbarLandscapeWidget(@NonNull ControllerLayout controllerLayout) {
        super(controllerLayout, R.layout.widget_topbar_landscape);
        // Depends on the injected fields, so it has to run after they are set.
        definitionSwitcher = new ViewSwitchHelper(topbar_definition_ed, topbar_definition_hd, topbar_definition_sd);
        followSwitcher = new ViewSwitchHelper(topbar_follow_add, topbar_follow_remove);
        linkplaySwitcher = new ViewSwitchHelper(topbar_linkplay, topbar_linkplay_off);
    }

    public void setTitle(String title) {
        topbar_title.setText(title);
    }

    public void showDefinitionEd() {
        definitionSwitcher.switchToView(topbar_definition_ed);
    }

    public void showDefinitionHd() {
        definitionSwitcher.switchToView(topbar_definition_hd);
    }

    public void showDefinitionSd() {
        definitionSwitcher.switchToView(topbar_definition_sd);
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
     * Implemented by subclasses; the injector calls each one when the view with the same id name
     * is tapped.
     */
    @InjectClick
    protected abstract void topbar_linkplay_off();

    @InjectClick
    protected abstract void topbar_linkplay();

    @InjectClick
    protected abstract void topbar_follow_remove();

    @InjectClick
    protected abstract void topbar_follow_add();

    @InjectClick
    protected abstract void topbar_definition_sd();

    @InjectClick
    protected abstract void topbar_definition_hd();

    @InjectClick
    protected abstract void topbar_definition_ed();

    @InjectClick
    protected abstract void topbar_back();

    @InjectClick
    protected abstract void topbar_setting();

    @InjectClick
    protected abstract void topbar_live();
}
