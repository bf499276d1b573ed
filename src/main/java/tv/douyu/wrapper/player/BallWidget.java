/*
 * Abstract controller widget that shows the widget_ball layout and leaves the handling of a click
 * on the ball view to a subclass through the ball method.
 */
package tv.douyu.wrapper.player;

import android.support.annotation.NonNull;

import com.quamedor.easyapp.injection.annotations.InjectClick;
import com.quamedor.easyapp.misc.widgets.controller.ControllerLayout;
import com.quamedor.easyapp.misc.widgets.controller.ControllerWidget;

import tv.douyu.R;

public abstract class BallWidget extends ControllerWidget {
    public BallWidget(@NonNull ControllerLayout layout) {
        super(layout, R.layout.widget_ball);
    }

    @InjectClick
    protected abstract void ball();
}
