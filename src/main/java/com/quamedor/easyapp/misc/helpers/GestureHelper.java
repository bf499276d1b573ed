/*
 * Tracks one touch sequence from ACTION_DOWN to ACTION_UP or ACTION_CANCEL. The sequence stays a
 * tap until the finger leaves the touch slop; after that it scrolls. A second finger turns it into
 * a pinch for the rest of the sequence. Position, time and span from the previous event are kept,
 * so each callback reports the change since the last move. Every event of a sequence must be
 * passed in order to onTouch.
 */
package com.quamedor.easyapp.misc.helpers;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Turns the touches of a view into taps, one-finger scrolls and two-finger pinches.
 */
public class GestureHelper {
    public interface OnGestureListener {
        boolean onDown(float x, float y);

        boolean onPointerDown();

        boolean onPointerUp();

        /**
         * scaleFactor: the change of the fingers' distance since the last move.
         */
        boolean onScale(float scaleFactor, float focusX, float focusY, long timeDelta);

        /**
         * Distances since the last move, up and left negative; timeDelta in milliseconds.
         */
        boolean onScroll(float distanceX, float distanceY, long timeDelta);

        /**
         * count: 1, or 2 for a second tap close after the first.
         */
        void onTap(float x, float y, int count);

        boolean onUp();
    }

    private final OnGestureListener listener;
    /**
     * Distance in pixels the finger may drift from the down point and still count as a tap.
     */
    private final int               touchSlop;
    private final int               doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
    /**
     * The down point is kept for the slop test, and the last point for scroll deltas. lastSpan is
     * the finger distance at the previous pinch step.
     */
    private float                   downX, downY, lastX, lastY, lastSpan;
    private long                    lastTime, lastTapTime;
    /**
     * Both are reset on each ACTION_DOWN. Once pinched is set, the sequence no longer scrolls or
     * taps, even after one finger lifts.
     */
    private boolean                 moved, pinched;

    public GestureHelper(Context context, OnGestureListener listener) {
        this.listener = listener;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Needs at least two pointers. It uses only the first two, even when more are down.
     */
    private static float span(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);

        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public boolean onTouch(MotionEvent event) {
        // Pointer and move events report handled unless another branch overrides it.
        boolean handled = true;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                lastTime = event.getEventTime();
                moved = pinched = false;
                handled = listener.onDown(downX, downY);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch. A third finger is ignored.
                if (event.getPointerCount() == 2) {
                    pinched = true;
                    lastSpan = span(event);
                    listener.onPointerDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pinched && event.getPointerCount() >= 2) {
                    float span = span(event);

                    // Guards against dividing by zero when the fingers touched the same spot. For
                    // example, a span of 100 then 120 gives a scale factor of 1.2.
                    if (lastSpan > 0) {
                        listener.onScale(span / lastSpan, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2, event.getEventTime() - lastTime);
                    }
                    lastSpan = span;
                } else if (!pinched) {
                    // For example, with a slop of 8: down at x 0, a move to 5 does not scroll but
                    // sets lastX to 5. A move to 10 crosses the slop and scrolls by 5, not 10.
                    if (!moved && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                        moved = true;
                    }
                    if (moved) {
                        listener.onScroll(event.getX() - lastX, event.getY() - lastY, event.getEventTime() - lastTime);
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                }
                // Updated on every move, so timeDelta always spans just the previous move.
                lastTime = event.getEventTime();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The pointer count still includes the lifting finger, so 2 means the pinch drops
                // to one finger.
                if (event.getPointerCount() == 2) {
                    listener.onPointerUp();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved && !pinched) {
                    // A tap within the double-tap timeout of the previous single tap counts as 2.
                    // lastTapTime is then zeroed, so a third quick tap starts again at 1.
                    boolean second = event.getEventTime() - lastTapTime < doubleTapTimeout;

                    lastTapTime = second ? 0 : event.getEventTime();
                    listener.onTap(event.getX(), event.getY(), second ? 2 : 1);
                }
                handled = listener.onUp();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled sequence ends without a tap.
                handled = listener.onUp();
                break;
        }

        return handled;
    }
}
