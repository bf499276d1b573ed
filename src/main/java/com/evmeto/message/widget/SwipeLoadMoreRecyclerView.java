/*
 * Adds scroll-triggered paging and pull-to-refresh checks to a swipe-menu RecyclerView. A scroll
 * listener calls onLoadMore when the user scrolls forward and the last adapter item becomes
 * visible. That needs a listener, an adapter that is a BaseAdater with load more enabled and not
 * at its end, and no load already running. mIsLoadingMore then blocks further calls until
 * loadMoreFinish(). For pulling, canPullDown allows a refresh only at the very top or on an empty
 * list, while canPullUp always refuses.
 */
package com.evmeto.message.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.evmeto.message.adapter.BaseAdater;
import com.evmeto.message.widget.refreshview.Pullable;
import com.evmeto.message.widget.swipemenu.SwipeMenuRecyclerView;

public class SwipeLoadMoreRecyclerView extends SwipeMenuRecyclerView implements Pullable {
    private OnLoadMoreListener mLoadMoreListener;
    /**
     * Adapter position saved when a load is triggered; loadMoreFinish() later passes it to
     * notifyItemRemoved.
     */
    private int mLoadMorePosition;
    public int mFirstVisiblePosition = -1;
    public int mLastVisiblePosition = -1;
    private boolean mIsLoadingMore;
    private Adapter mAdapter;

    public SwipeLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initListener();
    }

    public void initListener() {
        super.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // mIsLoadingMore stops a second onLoadMore while one is still pending.
                if (mLoadMoreListener != null && getLoadMoreEnable() && !mIsLoadingMore) {
                    // Positive dy means the content moved toward its end; upward scrolls and
                    // zero-distance passes are ignored.
                    if (dy > 0) {//向下滑
                        int lastVisibleItemPosition = getLastVisibleItemPosition();
                        // Example: with 20 items and position 19 last visible, 19 + 1 == 20, so
                        // mLoadMorePosition becomes 20. The position is stored even when
                        // getLoadEnd() is true, but then no load starts.
                        if (lastVisibleItemPosition + 1 == getAdapter().getItemCount()) {
                            mLoadMorePosition = lastVisibleItemPosition + 1;
                            if (!getLoadEnd()) {
                                mIsLoadingMore = true;
                                mLoadMoreListener.onLoadMore();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 是否允许加载更多
     */
    public boolean getLoadMoreEnable() {
        // A null adapter, or one that is not a BaseAdater, disables load more, so the scroll
        // listener never fires.
        if (getAdapter() != null && (getAdapter() instanceof BaseAdater)) {
            return ((BaseAdater) getAdapter()).getLoadMoreEnable();
        }
        return false;
    }

    /**
     * 是否已加载全部数据
     */
    public boolean getLoadEnd() {
        if (getAdapter() != null && (getAdapter() instanceof BaseAdater)) {
            return ((BaseAdater) getAdapter()).getLoadEnd();
        }
        return false;
    }

    @Override
    public boolean canPullDown() {
        LayoutManager layout = getLayoutManager();
        mFirstVisiblePosition = getFirstVisibleItemPosition();
        View v = layout.findViewByPosition(mFirstVisiblePosition);
        // An empty list can always refresh. Otherwise position 0 must be the first visible item
        // with its top exactly at 0, so a top of -5 (partly scrolled) refuses the pull.
        if (getAdapter().getItemCount() == 0) {
            // 没有item的时候也可以下拉刷新
            return true;
        } else if (v != null && v.getTop() == 0 && mFirstVisiblePosition == 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean canPullUp() {
        getLayoutManager();
        mFirstVisiblePosition = getFirstVisibleItemPosition();
        mLastVisiblePosition = getLastVisibleItemPosition();
        // Refreshes the cached positions read by getFirstVisiblePosition and
        // getLastVisiblePosition. Pulling up is always refused; paging comes from the scroll
        // listener instead.
        return false;
    }

    /**
     * Call this after each load; until then mIsLoadingMore stays true and no further onLoadMore
     * fires.
     */
    public void loadMoreFinish() {
        getAdapter().notifyItemRemoved(mLoadMorePosition);
        mIsLoadingMore = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.mLoadMoreListener = listener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public int getFirstVisiblePosition() {
        return mFirstVisiblePosition;
    }

    public int getLastVisiblePosition() {
        return mLastVisiblePosition;
    }

    private int getFirstVisibleItemPosition() {
        int firstPosition = 0;

        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            firstPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof GridLayoutManager) {
            firstPosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Staggered grids report one first-visible position per span, and only the first
            // span's entry is used. Any other layout manager keeps the default 0.
            int[] into = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
            ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(into);
            firstPosition = into[0];
        }
        return firstPosition;
    }

    private int getLastVisibleItemPosition() {
        if (getLayoutManager() instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        } else if (getLayoutManager() instanceof GridLayoutManager) {
            return ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager smanager = (StaggeredGridLayoutManager) getLayoutManager();
            int[] iPos = new int[smanager.getSpanCount()];
            smanager.findLastVisibleItemPositions(iPos);
            // Takes the largest span entry as the last visible item, e.g. {7, 9, 8} gives 9.
            return getMaxPosition(iPos);
        }
        // Other layout managers fall back to the last item index, e.g. 19 for 20 items.
        return getLayoutManager().getItemCount() - 1;
    }

    private int getMaxPosition(int[] positions) {
        int maxPosition = Integer.MIN_VALUE;
        for (int position : positions) {
            maxPosition = Math.max(maxPosition, position);
        }
        return maxPosition;
    }

}
