/*
 * Lets the first child be dragged down by setting its translationY. On release the child either
 * springs back or holds at the threshold while onRefresh runs. onInterceptTouchEvent takes the
 * gesture once the finger is more than 8 px below its press point and the content reports it is at
 * its top. onTouchEvent then moves the content by half the finger's travel and, on release,
 * compares mPullDistance with mThreshold. mRefreshing blocks new pulls until refreshFinish clears
 * it.
 */
package com.evmeto.message.widget.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh around one Pullable content view: dragging down while the content is at its top moves it down
 * (at half speed); released past the threshold it calls onRefresh and holds until refreshFinish.
 */
public class PullToRefreshLayout extends FrameLayout {

    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    public interface OnPullListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);
    }

    private OnPullListener mListener;
    /**
     * Y of the gesture's ACTION_DOWN, recorded by both touch methods, so travel is measured from
     * the press point.
     */
    private float mDownY;
    private float mPullDistance;
    private boolean mRefreshing;
    private final float mThreshold;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60 dp in pixels. On a density-3 screen that is 180 px, which takes 360 px of finger
        // travel.
        mThreshold = 60 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnPullListener(OnPullListener listener) {
        mListener = listener;
    }

    /**
     * Ends a refresh; result is SUCCEED or FAIL.
     */
    public void refreshFinish(int result) {
        // Clears the flag before moving back so onInterceptTouchEvent accepts pulls again.
        mRefreshing = false;
        move(0);
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean atTop() {
        View content = content();
        // A Pullable child decides for itself. Any other child counts as at its top when it cannot
        // scroll up further. With no child, pulling never starts.
        return content instanceof Pullable ? ((Pullable) content).canPullDown() : content != null && !content.canScrollVertically(-1);
    }

    private void move(float distance) {
        mPullDistance = distance;
        if (content() != null) {
            content().setTranslationY(distance);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        }
        // Needs more than 8 px of downward travel, so taps and small jitter still reach the
        // content.
        return !mRefreshing && ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - mDownY > 8 && atTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Half the finger's travel and never negative. A 200 px drag moves the content 100
                // px, and dragging back above the press point holds it at 0.
                move(Math.max(0, (ev.getY() - mDownY) / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Without a listener even a long pull springs back instead of holding.
                if (mPullDistance >= mThreshold && mListener != null) {
                    mRefreshing = true;
                    // Parks the content exactly at the threshold, whatever distance was pulled.
                    move(mThreshold);
                    mListener.onRefresh(this);
                } else {
                    move(0);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
