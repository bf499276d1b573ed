/*
 * ViewPager with an overload that keeps exactly one page-change listener.
 */
package com.evmeto.yuba.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 无图模式下使用的 ViewPager: 不预加载两侧的页面
 */
public class LazyViewPager extends ViewPager {

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public LazyViewPager(Context context) {
        super(context);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Earlier listeners, including those from addOnPageChangeListener, are cleared, so the
        // given listener becomes the only one.
        clearOnPageChangeListeners();
        addOnPageChangeListener(listener);
    }
}
