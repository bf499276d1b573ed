/*
 * Lays its children in one horizontal line from x 0. The first child is as wide as the row and the
 * rest keep their natural widths, so the menu starts past the right edge. Swiping changes the
 * row's own scrollX between 0 and the summed menu width, and release snaps it fully open or shut.
 * find locates a row inside an item's view tree, and close resets scrollX to 0.
 */
package com.evmeto.message.widget.swipemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row whose first child fills the width and whose other children (the menu buttons) sit to its right; a swipe to
 * the left reveals them, a swipe back or a tap elsewhere hides them.
 */
public class SwipeMenuRootLayout extends ViewGroup {

    private boolean mSwipeEnable = true;
    private float mDownX;
    /**
     * scrollX at the press, so a swipe on an already open row continues from its current offset.
     */
    private int mDownScroll;

    public SwipeMenuRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnable(boolean enable) {
        mSwipeEnable = enable;
        if (!enable) {
            close();
        }
    }

    public void close() {
        scrollTo(0, 0);
    }

    /**
     * Depth-first search. Returns the view itself if it is a row, otherwise the first row among
     * its descendants in child order, or null.
     */
    static SwipeMenuRootLayout find(View view) {
        if (view instanceof SwipeMenuRootLayout) {
            return (SwipeMenuRootLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SwipeMenuRootLayout found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Sum of the measured widths of every child but the first, or 0 with one child. It is also the
     * largest scrollX allowed.
     */
    private int menuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The first child gets the row's width spec. Menu children get an UNSPECIFIED width so
            // each takes the width it wants.
            measureChild(child, i == 0 ? widthMeasureSpec : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Second pass: each menu child is remeasured at its own width and the row's final
            // height, so buttons fill the row's height.
            child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Ignores the l, t, r, b bounds and padding. With a 1080 px content child and two 200
            // px buttons, the buttons span 1080–1280 and 1280–1480.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownScroll = getScrollX();
        }
        // Takes over only once horizontal travel exceeds 10 px while swiping is enabled. Vertical
        // travel is not examined.
        return mSwipeEnable && ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > 10;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Once a swipe is under way, the parent list may no longer steal the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Leftward finger travel is added to the starting scroll and clamped to [0,
                // menuWidth]. From 0, with a 400 px menu, 150 px leftward gives scrollX 150.
                scrollTo(Math.max(0, Math.min(menuWidth(), mDownScroll + (int) (mDownX - ev.getX()))), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps open only past half. With menuWidth 400, a release at 201 opens to 400 and
                // a release at 200 closes.
                scrollTo(getScrollX() > menuWidth() / 2 ? menuWidth() : 0, 0);
                return true;
        }
        // For other actions, ACTION_DOWN included, returns true while swiping is enabled so the
        // row keeps receiving the gesture.
        return mSwipeEnable || super.onTouchEvent(ev);
    }
}
