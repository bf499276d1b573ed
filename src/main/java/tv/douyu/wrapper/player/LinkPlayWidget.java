/*
 * Shows one of two states over the player: a hint with a stored name, or a retry message with a
 * retry button. showHint and showRetry each show the widget with animation and toggle the hint and
 * retry views in opposite ways. Clicks on the retry view reach the abstract linkplay_retry.
 */
package tv.douyu.wrapper.player;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.quamedor.easyapp.injection.annotations.InjectClick;
import com.quamedor.easyapp.injection.annotations.InjectView;
import com.quamedor.easyapp.misc.widgets.controller.AppearanceAnimation;
import com.quamedor.easyapp.misc.widgets.controller.AutoResponse;
import com.quamedor.easyapp.misc.widgets.controller.ControllerLayout;
import com.quamedor.easyapp.misc.widgets.controller.ControllerWidget;

import tv.douyu.R;

public abstract class LinkPlayWidget extends ControllerWidget {
    @InjectView
    TextView linkplay_airname;
    @InjectView
    View linkplay_hint;
    @InjectView
    View linkplay_retry;

    /**
     * Kept so showHint can restore the name after showRetry has replaced the title text; it is
     * null until setAirname is called.
     */
    private String airname;

    public LinkPlayWidget(@NonNull ControllerLayout controller) {
        super(controller, R.layout.widget_linkplay);
        setAutoResponse(AutoResponse.None);
        setAppearanceAnimation(AppearanceAnimation.Alpha);
    }

    @InjectClick
    protected abstract void linkplay_retry();

    public void setAirname(String airname) {
        this.airname = airname;
    }

    public void showRetry() {
        show(true);
        linkplay_airname.setText("投放失败，点击重试！");
        linkplay_hint.setVisibility(View.GONE);
        linkplay_retry.setVisibility(View.VISIBLE);
    }

    public void showHint() {
        show(true);
        linkplay_airname.setText(airname);
        linkplay_hint.setVisibility(View.VISIBLE);
        linkplay_retry.setVisibility(View.GONE);
    }
}
