/*
 * On each ACTION_DOWN it visits every attached row except the one under the finger. In each, it
 * finds the first SwipeMenuRootLayout in that row's view tree and scrolls it shut. Only then does
 * RecyclerView's own intercept logic run.
 */
package com.evmeto.message.widget.swipemenu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * RecyclerView of SwipeMenuRootLayout rows: a touch on one row closes the menu left open on any other.
 */
public class SwipeMenuRecyclerView extends RecyclerView {

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Null when the press lands between rows. Every row's menu is then closed.
            android.view.View touched = findChildViewUnder(e.getX(), e.getY());
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != touched) {
                    SwipeMenuRootLayout row = SwipeMenuRootLayout.find(getChildAt(i));
                    if (row != null) {
                        row.close();
                    }
                }
            }
        }
        // Only watches the down event and leaves the intercept decision to RecyclerView.
        return super.onInterceptTouchEvent(e);
    }
}
