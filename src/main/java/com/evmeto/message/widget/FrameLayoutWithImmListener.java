package com.evmeto.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root of a screen with an input field: tells when the soft keyboard shows or hides, seen as the layout's height
 * shrinking or growing by more than a quarter of the screen.
 */
public class FrameLayoutWithImmListener extends FrameLayout {

    public interface ImmChangeListener {
        void onShow();

        void onHide();
    }

    private ImmChangeListener mListener;

    public FrameLayoutWithImmListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnImmListener(ImmChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int threshold = getResources().getDisplayMetrics().heightPixels / 4;
        if (mListener != null && oldh != 0) {
            if (oldh - h > threshold) {
                mListener.onShow();
            } else if (h - oldh > threshold) {
                mListener.onHide();
            }
        }
    }
}
