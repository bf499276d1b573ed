/*
 * Builds one translation move per start call. The setters fill fields; start runs a ValueAnimator
 * from 0 to 1 whose update listener interpolates each axis and whose end listener applies the end
 * visibility. The fields are read on every frame, so setters called during a run change it.
 */
package com.quamedor.easyapp.misc.widgets.animators;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Moves a view (by translation) from its start to its end position, setting its visibility at
 * the start and at the end when those are given.
 */
public class ViewAnimator {
    /**
     * NaN marks an unset position because any real float, including 0, is a valid translation; it
     * is tested with Float.isNaN since NaN never equals itself.
     */
    private static final float UNSET = Float.NaN;

    private final View    view;
    private ValueAnimator animator;
    private float         xStart, xEnd, yStart, yEnd;
    /**
     * -1 means leave visibility alone; the View visibility constants are all non-negative.
     */
    private int           visibilityStart, visibilityEnd;
    private long          duration;

    private ViewAnimator(View view) {
        this.view = view;
        clear();
    }

    public static ViewAnimator animate(View view) {
        return new ViewAnimator(view);
    }

    /**
     * Forgets the positions, visibilities and duration set before.
     */
    public ViewAnimator clear() {
        xStart = xEnd = yStart = yEnd = UNSET;
        visibilityStart = visibilityEnd = -1;
        // Default length of a move, in milliseconds.
        duration = 300;

        return this;
    }

    public ViewAnimator xStart(float x) {
        xStart = x;

        return this;
    }

    public ViewAnimator xEnd(float x) {
        xEnd = x;

        return this;
    }

    public ViewAnimator yStart(float y) {
        yStart = y;

        return this;
    }

    public ViewAnimator yEnd(float y) {
        yEnd = y;

        return this;
    }

    public ViewAnimator visibilityStart(int visibility) {
        visibilityStart = visibility;

        return this;
    }

    public ViewAnimator visibilityEnd(int visibility) {
        visibilityEnd = visibility;

        return this;
    }

    public ViewAnimator setDuration(long duration) {
        this.duration = duration;

        return this;
    }

    public void start() {
        start(true);
    }

    /**
     * Cancels a running move first; without animate the view jumps to its end state.
     */
    public void start(boolean animate) {
        if (animator != null) {
            // The old animator's listener records the cancel and so skips its end visibility.
            animator.cancel();
        }
        if (visibilityStart != -1) {
            view.setVisibility(visibilityStart);
        }
        animator = ValueAnimator.ofFloat(0, 1);
        // With duration 0 the animator reaches fraction 1 at once and still ends, so the view
        // lands at its end translation and visibility.
        animator.setDuration(animate ? duration : 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();

                if (!Float.isNaN(xStart) && !Float.isNaN(xEnd)) {
                    // Example: xStart 0, xEnd 200 and fraction 0.25 give a translation of 50; an
                    // axis with either end unset is not moved.
                    view.setTranslationX(xStart + (xEnd - xStart) * fraction);
                }
                if (!Float.isNaN(yStart) && !Float.isNaN(yEnd)) {
                    view.setTranslationY(yStart + (yEnd - yStart) * fraction);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // One flag per start, since each call adds a new listener to a new animator.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && visibilityEnd != -1) {
                    view.setVisibility(visibilityEnd);
                }
            }
        });
        animator.start();
    }
}
