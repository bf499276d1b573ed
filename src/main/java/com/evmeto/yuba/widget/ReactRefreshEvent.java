package com.evmeto.yuba.widget;

import com.facebook.react.views.swiperefresh.RefreshEvent;

/**
 * React Native's "topRefresh" event of a swipe-refresh layout, with the public constructor
 * ReactSwipeRefreshLayoutManager calls.
 */
public class ReactRefreshEvent extends RefreshEvent {
    public ReactRefreshEvent(int viewTag) {
        super(viewTag);
    }
}
