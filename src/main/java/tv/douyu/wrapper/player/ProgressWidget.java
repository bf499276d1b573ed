/*
 * Shows a loading overlay made of a message, an optional circular progress ring and a separate lag
 * label. showProgress shows the widget at once and sets the text, with the ring visible when
 * indeterminate and hidden otherwise. showBuffering is showProgress with the injected buffering
 * text. showLag and hideLag toggle the lag label independently.
 */
package tv.douyu.wrapper.player;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.quamedor.easyapp.injection.annotations.InjectString;
import com.quamedor.easyapp.injection.annotations.InjectView;
import com.quamedor.easyapp.misc.widgets.circluarprogresses.CircularProgressView;
import com.quamedor.easyapp.misc.widgets.controller.AppearanceAnimation;
import com.quamedor.easyapp.misc.widgets.controller.AutoResponse;
import com.quamedor.easyapp.misc.widgets.controller.ControllerLayout;
import com.quamedor.easyapp.misc.widgets.controller.ControllerWidget;
import com.quamedor.easyapp.misc.widgets.controller.FullScreenResponse;

import tv.douyu.R;

public class ProgressWidget extends ControllerWidget {
    @InjectView
    TextView progress_lag;
    @InjectView
    TextView progress_text;
    @InjectView
    CircularProgressView progress_view;
    @InjectString
    String media_buffering;

    public ProgressWidget(@NonNull ControllerLayout controller) {
        super(controller, R.layout.widget_progress);
        setAppearanceAnimation(AppearanceAnimation.Alpha);
        setFullScreenResponse(FullScreenResponse.Both);
        setAutoResponse(AutoResponse.None);
    }

    public void hideLag() {
        progress_lag.setVisibility(View.GONE);
    }

    public void resetProgress() {
        progress_view.setProgress(0f);
        // The ring is zeroed before the animated hide, so it starts empty the next time it is
        // shown.
        hide(true);
    }

    public void showLag() {
        progress_lag.setVisibility(View.VISIBLE);
    }

    public void showProgress(String message, boolean indeterminate) {
        show(false);
        if (indeterminate) {
            progress_view.setVisibility(View.VISIBLE);
            // The indeterminate mode is asked for with a negative progress; the other branch
            // resets the ring to 0 and hides it, leaving only the message.
            progress_view.setProgress(-1f);
        } else {
            progress_view.setProgress(0f);
            progress_view.setVisibility(View.GONE);
        }
        progress_text.setText(message);
    }

    public void showBuffering() {
        showProgress(media_buffering, true);
    }
}
