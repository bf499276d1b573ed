/*
 * RecyclerView that asks its listener for more items when the user scrolls to the final adapter
 * position, with the trigger direction flipped for reversed lists, and that answers a
 * pull-to-refresh container through Pullable. Loading is allowed only when the adapter is a
 * BaseAdater that reports load-more as enabled and not yet at its end; any other adapter disables
 * loading. A loading flag blocks repeated triggers until loadMoreFinish clears it and tells the
 * adapter that the row at the recorded load position was removed. The Pullable checks also refresh
 * the public first and last visible position fields.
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

public class LoadMoreRecyclerView extends RecyclerView implements Pullable {
    public int mFirstVisiblePosition = -1;
    public int mLastVisiblePosition = -1;
    /**
     * Public, so callers can read or reset it; it is set when onLoadMore fires and cleared by
     * loadMoreFinish.
     */
    public boolean mIsLoadingMore;
    private RecyclerView.Adapter mAdapter;
    private OnLoadMoreListener mLoadMoreListener;
    private int mLoadMorePosition;

    /**
     * Set through setReversed; it decides whether a negative or a positive dy counts as scrolling
     * toward the end.
     */
    private boolean mIsReversed;

    public LoadMoreRecyclerView(Context context) {
        this(context, null, 0);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initListener();
    }

    private void initListener() {
        super.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mLoadMoreListener != null && getLoadMoreEnable() && !mIsLoadingMore) {
                    // 反向列表向上滑动时加载，正常列表向下滑动时加载
                    if (mIsReversed ? dy < 0 : dy > 0) {
                        mLastVisiblePosition = getLastVisibleItemPosition();
                        // Example: with 20 items and last visible position 19, mLoadMorePosition
                        // becomes 20. It is recorded even when getLoadEnd() is true, but in that
                        // case no load starts.
                        if (mLastVisiblePosition + 1 == getAdapter().getItemCount()) {
                            mLoadMorePosition = mLastVisiblePosition + 1;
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

    public void setReversed(boolean reversed) {
        mIsReversed = reversed;
    }

    public boolean getLoadMoreEnable() {
        // With no adapter, or an adapter that is not a BaseAdater, this returns false, so
        // load-more never fires.
        if (getAdapter() != null && getAdapter() instanceof BaseAdater) {
            return ((BaseAdater) getAdapter()).getLoadMoreEnable();
        }
        return false;
    }

    public boolean getLoadEnd() {
        // With no adapter, or an adapter that is not a BaseAdater, this reports false, meaning
        // never at the end.
        if (getAdapter() != null && getAdapter() instanceof BaseAdater) {
            return ((BaseAdater) getAdapter()).getLoadEnd();
        }
        return false;
    }

    /**
     * True when the adapter has no items, or when position 0 is visible with its top at 0. A
     * layout manager and an adapter must be set.
     */
    @Override
    public boolean canPullDown() {
        boolean isTop = false;
        RecyclerView.LayoutManager lm = getLayoutManager();
        mFirstVisiblePosition = getFirstVisibleItemPosition();
        View firstVisibleItem = lm.findViewByPosition(mFirstVisiblePosition);
        //child.getTop() == 0 表示第一个item 没有滑走
        if (getAdapter().getItemCount() == 0 //没有item
                || firstVisibleItem != null && firstVisibleItem.getTop() == 0 && mFirstVisiblePosition == 0) {
            //getFirstVisiblePosition == 0 表示显示了第一个item
            isTop = true;
        }
        return isTop;
    }

    /**
     * Pull-up is never offered; the call only refreshes mLastVisiblePosition.
     */
    @Override
    public boolean canPullUp() {
        getLayoutManager();
        mLastVisiblePosition = getLastVisibleItemPosition();
        return false;
    }

    public void loadMoreFinish() {
        // A position of 0, which is also the initial value before any load, means nothing is
        // reported removed. Otherwise the recorded row, for example 20 after loading from a
        // 20-item list, is reported removed before the flag clears.
        if (mLoadMorePosition != 0) {
            getAdapter().notifyItemRemoved(mLoadMorePosition);
        }
        mIsLoadingMore = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mLoadMoreListener = onLoadMoreListener;
    }

    public int getFirstVisiblePosition() {
        return mFirstVisiblePosition;
    }

    public int getLastVisiblePosition() {
        return mLastVisiblePosition;
    }

    /**
     * For staggered grids only the first span's entry is used; an unrecognised layout manager
     * yields 0.
     */
    private int getFirstVisibleItemPosition() {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        int firstVisiblePosition = 0;
        if (layoutManager instanceof GridLayoutManager) {
            firstVisiblePosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] firstVisiblePositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
            ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(firstVisiblePositions);
            firstVisiblePosition = firstVisiblePositions[0];
        }
        return firstVisiblePosition;
    }

    /**
     * For staggered grids the largest position across all spans is used; any other unrecognised
     * layout manager counts as showing up to itemCount - 1.
     */
    private int getLastVisibleItemPosition() {
        int lastVisibleItemPosition = 0;
        if (getLayoutManager() instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        } else if (getLayoutManager() instanceof GridLayoutManager) {
            lastVisibleItemPosition = ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) getLayoutManager();
            int[] lastVisiblePositions = staggeredGridLayoutManager.findLastVisibleItemPositions(new int[staggeredGridLayoutManager.getSpanCount()]);
            lastVisibleItemPosition = getMaxPosition(lastVisiblePositions);
        } else {
            lastVisibleItemPosition = getLayoutManager().getItemCount() - 1;
        }
        return lastVisibleItemPosition;
    }

    /**
     * Example: {3, 8, 6} gives 8; an empty array gives Integer.MIN_VALUE.
     */
    private int getMaxPosition(int[] positions) {
        int maxPosition = Integer.MIN_VALUE;
        for (int i = 0; i < positions.length; i++) {
            maxPosition = Math.max(maxPosition, positions[i]);
        }
        return maxPosition;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
