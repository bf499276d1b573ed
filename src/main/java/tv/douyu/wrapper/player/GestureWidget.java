/*
 * Shows a short-lived overlay made of a circular gauge, a percentage label and either a brightness
 * or a volume icon. Each show method shows the widget without animation, makes its own icon
 * visible and the other one gone, and sets the gauge and the text from a single relative value.
 * hide also hides both icons and resets the gauge, so the next show starts from an empty state.
 */
package tv.douyu.wrapper.player;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.quamedor.easyapp.injection.annotations.InjectView;
import com.quamedor.easyapp.misc.widgets.circluarprogresses.CircularProgressView;
import com.quamedor.easyapp.misc.widgets.controller.AutoResponse;
import com.quamedor.easyapp.misc.widgets.controller.ControllerLayout;
import com.quamedor.easyapp.misc.widgets.controller.ControllerWidget;

import tv.douyu.R;

public class GestureWidget extends ControllerWidget {
    @InjectView
    View gesture_icon_brightness;
    @InjectView
    CircularProgressView gesture_icon_progress;
    @InjectView
    TextView gesture_icon_text;
    @InjectView
    View gesture_icon_volume;

    public GestureWidget(@NonNull ControllerLayout controller) {
        super(controller, R.layout.widget_gesture);
        setAutoResponse(AutoResponse.None);
    }

    @Override
    public void hide(boolean animate) {
        super.hide(animate);

        gesture_icon_brightness.setVisibility(View.GONE);
        gesture_icon_volume.setVisibility(View.GONE);
        gesture_icon_progress.setProgress(0f);
    }

    public void showBrightness(float relativeValue) {
        show(false);
        gesture_icon_brightness.setVisibility(View.VISIBLE);
        gesture_icon_volume.setVisibility(View.GONE);
        gesture_icon_progress.setProgress(relativeValue);
        // The label truncates the value times 100, so 0.456 shows 45% and 1.0 shows 100%.
        gesture_icon_text.setText(String.format("亮度：%d%%", (int) (relativeValue * 100)));
    }

    public void showVolume(float relativeValue) {
        show(false);
        gesture_icon_volume.setVisibility(View.VISIBLE);
        gesture_icon_brightness.setVisibility(View.GONE);
        gesture_icon_progress.setProgress(relativeValue);
        // Same conversion as the brightness label: the value is a fraction, and 0.5 becomes 50%.
        gesture_icon_text.setText(String.format("音量：%d%%", (int) (relativeValue * 100)));
    }
}
