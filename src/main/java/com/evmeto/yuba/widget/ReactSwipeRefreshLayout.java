package com.evmeto.yuba.widget;

import android.support.v4.widget.SwipeRefreshLayout;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.PixelUtil;

/**
 * 下拉刷新容器(RN 的 RefreshLayoutAndroid): refreshing 在布局完成前设置时, 等到首次布局后再生效
 */
public class ReactSwipeRefreshLayout extends SwipeRefreshLayout {
    private boolean mDidLayout;
    private boolean mRefreshing;

    public ReactSwipeRefreshLayout(ReactContext reactContext) {
        super(reactContext);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        if (mDidLayout) super.setRefreshing(refreshing);
    }

    public void setProgressViewOffset(float offset) {
        setProgressViewOffset(false, 0, Math.round(PixelUtil.toPixelFromDIP(offset)));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!mDidLayout) {
            mDidLayout = true;
            super.setRefreshing(mRefreshing);
        }
    }
}
