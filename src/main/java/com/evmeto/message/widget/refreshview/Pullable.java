package com.evmeto.message.widget.refreshview;

/**
 * Content of a PullToRefreshLayout: tells whether it is at its top (pull down refreshes) or at its end.
 */
public interface Pullable {
    boolean canPullDown();

    boolean canPullUp();
}
