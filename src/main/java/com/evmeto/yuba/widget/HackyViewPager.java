/*
 * ViewPager that returns false instead of throwing when its intercept logic raises
 * IllegalArgumentException.
 */
package com.evmeto.yuba.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 缩放图片时多点触控会让 ViewPager 抛出 IllegalArgumentException, 这里吞掉它
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Not intercepting lets the child view, such as a zoomed image, keep the multi-touch
            // gesture.
            return false;
        }
    }
}
