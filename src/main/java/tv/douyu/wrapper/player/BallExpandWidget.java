/*
 * Abstract controller widget that shows the ball-expand layout, sets its auto response to Hide,
 * and leaves the send click to a subclass. animateInfo moves the animated view upward from a start
 * point to an end point, both taken from the info view's measured height. Over 600 ms the animated
 * view also changes from visible to gone.
 */
package tv.douyu.wrapper.player;

import android.support.annotation.NonNull;
import android.view.View;

import com.quamedor.easyapp.injection.annotations.InjectClick;
import com.quamedor.easyapp.injection.annotations.InjectView;
import com.quamedor.easyapp.misc.helpers.MetricHelper;
import com.quamedor.easyapp.misc.widgets.animators.ViewAnimator;
import com.quamedor.easyapp.misc.widgets.controller.AutoResponse;
import com.quamedor.easyapp.misc.widgets.controller.ControllerLayout;
import com.quamedor.easyapp.misc.widgets.controller.ControllerWidget;

import tv.douyu.R;

public abstract class BallExpandWidget extends ControllerWidget {
    @InjectView
    View ball_expand_animate;
    @InjectView
    View ball_expand_info;

    private ViewAnimator animator;

    public BallExpandWidget(@NonNull ControllerLayout layout) {
        super(layout, R.layout.widget_ball_expand);

        setAutoResponse(AutoResponse.Hide);

        // This line reads ball_expand_animate, so it relies on that field already being set when
        // the superclass constructor returns.
        animator = ViewAnimator.animate(ball_expand_animate);
    }

    @InjectClick
    protected abstract void ball_expand_send();

    public void animateInfo() {
        // Both points are offset from half the info view's measured height. That half is an
        // integer division, and the density-scaled offsets are then subtracted from it. For
        // example, a height of 401 px at density 2 gives 200 - 100 = 100 at the start and 200 -
        // 500 = -300 at the end. If the info view has not been measured yet, its height reads 0.
        animator.clear()
                .yStart(ball_expand_info.getMeasuredHeight() / 2 - 50 * MetricHelper.Density)
                .yEnd(ball_expand_info.getMeasuredHeight() / 2 - 250 * MetricHelper.Density)
                .visibilityStart(View.VISIBLE)
                .visibilityEnd(View.GONE)
                .setDuration(600);
        animator.start(true);
    }
}
