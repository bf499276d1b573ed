/*
 * Reports the soft keyboard showing or hiding by watching this layout's height change and calling
 * the listener.
 */
package com.evmeto.yuba.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 根据高度变化判断软键盘的弹出与收起
 */
public class FrameLayoutWithImmListener extends FrameLayout {

    public interface ImmChangeListener {
        void onShow();

        void onHide();
    }

    private ImmChangeListener mListener;

    public FrameLayoutWithImmListener(Context context) {
        super(context);
    }

    public FrameLayoutWithImmListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnImmListener(ImmChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Oldh of 0 is the first layout, not a keyboard change, so it is skipped along with
        // width-only changes.
        if (mListener == null || oldh == 0 || h == oldh) return;
        // 高度明显变小: 键盘弹出; 变大: 键盘收起
        if (h < oldh) mListener.onShow();
        else mListener.onHide();
    }
}
