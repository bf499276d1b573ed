/*
 * Custom view that draws a pill-shaped toggle itself; mOn is its only state, and every change goes
 * through setOn, which redraws.
 */
package com.evmeto.message.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off toggle: a tap flips it and tells the listener; setOn sets it from code without telling it.
 */
public class SwitchButton extends View implements View.OnClickListener {

    public interface OnSwitchStateChangeListener {
        void onSwitchStateChange(View v, boolean isOn);
    }

    private boolean mOn;
    private OnSwitchStateChangeListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is its own click listener, so another setOnClickListener would replace the
        // toggle.
        setOnClickListener(this);
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        mListener = listener;
    }

    public boolean isOn() {
        return mOn;
    }

    public void setOn(boolean on) {
        setOn(on, false);
    }

    /**
     * animated: drawn at once either way (a two-state toggle).
     */
    public void setOn(boolean on, boolean animated) {
        mOn = on;
        invalidate();
    }

    @Override
    public void onClick(View v) {
        // The state flips before the listener runs, so the listener reads the new value.
        setOn(!mOn, true);
        if (mListener != null) {
            mListener.onSwitchStateChange(this, mOn);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        mRect.set(0, 0, getWidth(), h);
        // Orange track when on, grey when off; the knob is a white circle 2 px inside the track's
        // height.
        mPaint.setColor(mOn ? Color.parseColor("#ff7700") : Color.parseColor("#dddddd"));
        canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
        mPaint.setColor(Color.WHITE);
        // The knob centre sits h/2 from the right end when on and from the left when off, e.g.
        // 100x40 gives x=80 or x=20 with radius 18.
        canvas.drawCircle(mOn ? getWidth() - h / 2 : h / 2, h / 2, h / 2 - 2, mPaint);
    }
}
