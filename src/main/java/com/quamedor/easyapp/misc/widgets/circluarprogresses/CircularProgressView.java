/*
 * Draws a progress ring in onDraw: a faint full circle as the track and a white arc over it. The
 * arc either sweeps from the top by the progress or, when progress is negative, is a quarter arc
 * that rotates with the clock and keeps requesting frames.
 */
package com.quamedor.easyapp.misc.widgets.circluarprogresses;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise by the progress (0 to 1); a negative progress shows a turning arc
 * instead, for work of unknown length.
 */
public class CircularProgressView extends View {
    private final Paint trackPaint    = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds        = new RectF();
    private float       progress;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Three density-independent pixels, e.g. 6 px at density 2.
        float stroke = 3 * getResources().getDisplayMetrics().density;

        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x55FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.WHITE);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the stroke is inset so the stroke stays inside the padding.
        float inset = progressPaint.getStrokeWidth() / 2;

        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset, getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawOval(bounds, trackPaint);
        if (progress < 0) {
            // The start angle advances one degree every 3 ms, about one full turn every 1.08 s.
            canvas.drawArc(bounds, (System.currentTimeMillis() / 3) % 360, 90, false, progressPaint);
            postInvalidateOnAnimation();
        } else {
            // -90 starts at twelve o'clock; e.g. progress 0.25 sweeps 90 degrees, and values above
            // 1 are capped to a full ring.
            canvas.drawArc(bounds, -90, 360 * Math.min(progress, 1f), false, progressPaint);
        }
    }
}
