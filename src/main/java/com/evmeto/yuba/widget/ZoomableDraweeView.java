/*
 * DraweeView that keeps its own Matrix for pinch zoom (1x to 4x) and dragging, applying it around
 * the normal drawing. Touch events feed a scale detector and a gesture detector; a confirmed
 * single tap goes to the OnClickListener. While zoomed in, the parent is told not to intercept
 * touches, so the image can be panned inside a pager.
 */
package com.evmeto.yuba.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;

/**
 * 可双指缩放、拖动的 DraweeView; 单击时通知 OnClickListener
 */
public class ZoomableDraweeView extends DraweeView<GenericDraweeHierarchy> {

    public interface OnClickListener {
        void onClick();
    }

    /**
     * Holds the accumulated zoom and pan; onDraw applies it.
     */
    private final Matrix mMatrix = new Matrix();
    /**
     * Current zoom factor, kept within 1 to 4 by onScale.
     */
    private float mScale = 1f;
    private OnClickListener mClickListener;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public ZoomableDraweeView(Context context) {
        super(context);
        init(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // The new scale is clamped, and only the ratio to the old one is applied: at 3
                // with factor 2, s is 4 and the matrix scales by 4/3 about the fingers' focus.
                float s = Math.max(1f, Math.min(4f, mScale * d.getScaleFactor()));
                mMatrix.postScale(s / mScale, s / mScale, d.getFocusX(), d.getFocusY());
                mScale = s;
                invalidate();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mClickListener != null) mClickListener.onClick();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Dragging only moves the image while it is zoomed in; at 1x the scroll is
                // reported as not consumed.
                if (mScale > 1f) {
                    // The scroll distances point opposite to the finger's motion, hence the
                    // negation.
                    mMatrix.postTranslate(-dx, -dy);
                    invalidate();
                }
                return mScale > 1f;
            }
        });
    }

    public void setOnClickListener(OnClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Once zoomed, the parent cannot take over the gesture, so horizontal drags pan the image.
        if (mScale > 1f) getParent().requestDisallowInterceptTouchEvent(true);
        // Always consuming keeps every event of the gesture coming to the detectors.
        return true;
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        // Saving before concat and restoring after keeps the zoom matrix from leaking into
        // anything drawn later on this canvas.
        int save = canvas.save();
        canvas.concat(mMatrix);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
