/*
 * Chat list that asks a listener for more items when the user scrolls toward the start and the
 * final adapter position is visible, and that answers a pull-to-refresh container through
 * Pullable. A scroll listener installed in the constructor checks each qualifying scroll. When the
 * last visible position is the final adapter index, it sets a loading flag and calls onLoadMore.
 * Further triggers are blocked until loadMoreFinish clears that flag. canPullDown and canPullUp
 * also refresh the public first and last visible position fields returned by the two getters.
 */
package com.evmeto.message.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.evmeto.message.widget.refreshview.Pullable;
import com.evmeto.message.widget.swipemenu.SwipeMenuRecyclerView;

public class ChatLoadMoreRecyclerView extends SwipeMenuRecyclerView implements Pullable {
    /**
     * Both hold -1 until a Pullable query first runs; they are snapshots taken in those queries,
     * not live values.
     */
    public int mFirstVisiblePosition = -1;
    public int mLastVisiblePosition = -1;
    private int mTempLastVisiblePosition = -1;
    private RecyclerView.Adapter mAdapter;
    private OnLoadMoreListener mLoadMoreListener;
    /**
     * True from the moment onLoadMore fires until loadMoreFinish is called; while it is true no
     * new load is triggered.
     */
    private boolean mIsLoadingMore;
    private int mLoadMorePosition;

    public ChatLoadMoreRecyclerView(Context context) {
        this(context, null, 0);
    }

    public ChatLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatLoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initListener();
    }

    public void setOnScrollUpListener(OnScrollUpListener onScrollUpListener) {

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
                if (mLoadMoreListener != null && !mIsLoadingMore) {
                    // Only a negative dy, meaning a scroll toward the start of the layout, can
                    // start a load.
                    if (dy < 0) {
                        int lastVisibleItem = getLastVisibleItemPosition();
                        // Example: with 30 items, a last visible position of 29 gives 29 + 1 ==
                        // 30, so loading starts and mLoadMorePosition becomes 30. An adapter must
                        // be set at this point.
                        if (lastVisibleItem + 1 == getAdapter().getItemCount()) {
                            mIsLoadingMore = true;
                            mLoadMorePosition = lastVisibleItem + 1;
                            mLoadMoreListener.onLoadMore();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * True when the adapter has no items, or when position 0 is visible with its top edge at 0.
     * Both a layout manager and an adapter must be set.
     */
    @Override
    public boolean canPullDown() {
        boolean isTop = false;
        RecyclerView.LayoutManager lm = getLayoutManager();
        mFirstVisiblePosition = getFirstVisibleItemPosition();
        // If no view exists at that position, the second test fails, and only an empty adapter can
        // make this return true.
        View firstVisibleItem = lm.findViewByPosition(mFirstVisiblePosition);
        //child.getTop() == 0 表示第一个item 没有滑走
        if (getAdapter().getItemCount() == 0 //没有item
                || firstVisibleItem != null && firstVisibleItem.getTop() == 0 && mFirstVisiblePosition == 0) {
            //getFirstVisiblePosition == 0 表示显示了第一个item
            isTop = true;
        }
        return isTop;
    }

    @Override
    public boolean canPullUp() {
        getLayoutManager();
        mFirstVisiblePosition = getFirstVisibleItemPosition();
        mLastVisiblePosition = getLastVisibleItemPosition();
        return false;
    }

    /**
     * The owner must call this when loading ends; otherwise the flag stays set and no further load
     * is ever triggered.
     */
    public void loadMoreFinish() {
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
     * For staggered grids only the first span's entry is used, not the smallest one; an
     * unrecognised layout manager yields 0.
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
     * layout manager counts as showing up to its last item, itemCount - 1.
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
     * Example: {4, 9, 7} gives 9; an empty array gives Integer.MIN_VALUE.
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

    public interface OnScrollUpListener {
        void onScrollUp(int length);
    }
}
