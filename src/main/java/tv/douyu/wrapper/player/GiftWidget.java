/*
 * Drives a gift button through three states and forwards clicks to the subclass according to the
 * state. setState records the state and switches which of the progress ring, the waiting image and
 * the ready image are visible, or hides the widget for -1. gift, bound to clicks, then calls
 * onGiftWait, onGiftReadyClick or onGiftReceive for states 0, 1 and 2.
 */
package tv.douyu.wrapper.player;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.quamedor.easyapp.injection.annotations.InjectClick;
import com.quamedor.easyapp.injection.annotations.InjectView;
import com.quamedor.easyapp.misc.helpers.ViewSwitchHelper;
import com.quamedor.easyapp.misc.widgets.circluarprogresses.CircularProgressView;
import com.quamedor.easyapp.misc.widgets.controller.ControllerLayout;
import com.quamedor.easyapp.misc.widgets.controller.ControllerWidget;

import tv.douyu.R;

public abstract class GiftWidget extends ControllerWidget {
    @InjectView
    CircularProgressView gift_progress;
    @InjectView
    ImageView gift_receive;
    @InjectView
    ImageView gift_receive_ready;

    /**
     * Starts at -1; while the state is -1 or anything outside 0 to 2, a click calls nothing.
     */
    private int state = -1;
    private ViewSwitchHelper switchHelper;

    public GiftWidget(@NonNull ControllerLayout controller) {
        super(controller, R.layout.widget_gift);

        switchHelper = new ViewSwitchHelper(gift_receive, gift_receive_ready);
    }

    @InjectClick
    void gift() {
        switch (state) {
            case 0:
                onGiftWait();
                break;
            case 1:
                onGiftReadyClick();
                break;
            case 2:
                onGiftReceive();
                break;
        }
    }

    protected abstract void onGiftReadyClick();

    protected abstract void onGiftReceive();

    protected abstract void onGiftWait();

    public void setState(int state) {
        this.state = state;
        switch (this.state) {
            case 0:
                gift_progress.setVisibility(View.VISIBLE);
                gift_receive.setVisibility(View.VISIBLE);
                gift_receive_ready.setVisibility(View.GONE);
                break;
            case 1:
                gift_progress.setVisibility(View.GONE);
                gift_receive.setVisibility(View.GONE);
                gift_receive_ready.setVisibility(View.VISIBLE);
                break;
            case 2:
                gift_progress.setVisibility(View.GONE);
                gift_receive.setVisibility(View.VISIBLE);
                gift_receive_ready.setVisibility(View.GONE);
                break;
            // -1 hides without animation; none of the cases calls show, so the visible parts
            // change only inside the widget's current visibility.
            case -1:
                hide(false);
                break;
        }
    }

    public void updateProgress(int progress, int time) {
        // Zero or negative inputs are skipped, which avoids a division by zero; the cast makes it
        // a float division, so 15 of 60 gives 0.25 and not 0.
        if (progress > 0 && time > 0) {
            gift_progress.setProgress((float) progress / time);
        }
    }
}
