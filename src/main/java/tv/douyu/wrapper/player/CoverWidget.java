/*
 * Abstract controller widget that lays an image over the player according to a numeric state. The
 * constructor sets its auto response to None, its fullscreen and lock responses to Both, and its
 * appearance animation to Alpha. showCover shows the widget and chooses a background and image for
 * states 0 to 3. updateCoverState either swaps in a final image for state 3 or hides the widget.
 */
package tv.douyu.wrapper.player;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.quamedor.easyapp.injection.annotations.InjectClick;
import com.quamedor.easyapp.injection.annotations.InjectView;
import com.quamedor.easyapp.misc.widgets.controller.AppearanceAnimation;
import com.quamedor.easyapp.misc.widgets.controller.AutoResponse;
import com.quamedor.easyapp.misc.widgets.controller.ControllerLayout;
import com.quamedor.easyapp.misc.widgets.controller.ControllerWidget;
import com.quamedor.easyapp.misc.widgets.controller.FullScreenResponse;
import com.quamedor.easyapp.misc.widgets.controller.LockResponse;

import tv.douyu.R;

public abstract class CoverWidget extends ControllerWidget {
    @InjectView
    ImageView cover_image;

    public CoverWidget(@NonNull ControllerLayout layout) {
        super(layout, R.layout.widget_cover);

        setAutoResponse(AutoResponse.None);
        setFullScreenResponse(FullScreenResponse.Both);
        setLockResponse(LockResponse.Both);
        setAppearanceAnimation(AppearanceAnimation.Alpha);
    }

    @InjectClick
    protected abstract void cover_image();

    public void showCover(int state) {
        // The widget is shown before the switch, so it becomes visible even for a state the switch
        // does not handle.
        show(false);
        cover_image.setVisibility(View.VISIBLE);
        // States 0 and 1 share one branch, state 2 uses a see-through background, and state 3 uses
        // black. Any other value, such as 4, keeps whatever background and image were set before.
        switch (state) {
            case 0:
            case 1: {
                // 0xFF000000 is fully opaque black, because the alpha byte is FF.
                cover_image.setBackgroundColor(0xFF000000);
                cover_image.setImageResource(R.drawable.room_illegal_normal);
                break;
            }
            case 2: {
                cover_image.setBackgroundResource(R.color.transparentBlack);
                cover_image.setImageResource(R.drawable.room_illegal_superior);
                break;
            }
            case 3: {
                cover_image.setBackgroundColor(0xFF000000);
                // Case 3 is the last case, so leaving out a break here changes nothing.
                cover_image.setImageResource(R.drawable.room_illegal_streamer);
            }
        }
    }

    public void updateCoverState(int cover) {
        // Only 3 keeps the cover visible, swapping in the transparentBlack background and the done
        // image. Any other value, for example 0, 1 or 2, hides the whole widget instead.
        if (cover == 3) {
            cover_image.setBackgroundResource(R.color.transparentBlack);
            cover_image.setImageResource(R.drawable.room_illegal_done);
        } else {
            hide(false);
        }
    }
}
