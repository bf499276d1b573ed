/*
 * Sets ItemTouchHelper rules for a list backed by a PostAdapter. A drag starts only when code asks
 * for one, since both long press and swipe are off. Each move between rows of the same view type
 * goes to onItemMove, and the return to idle calls onSortFinish. Holders that implement
 * ItemTouchHelperViewHolder are told when they are picked up and when they are released.
 */
package com.evmeto.yuba.ui.helper;

import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;

import com.evmeto.yuba.ui.adapter.PostAdapter;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final PostAdapter mAdapter;

    public static final float ALPHA_FULL = 1.0f;

    public SimpleItemTouchHelperCallback(PostAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With long press off, a drag starts only through an explicit ItemTouchHelper.startDrag
        // call.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // No gesture starts a swipe, so the START|END swipe flags and the swipe branch in
        // onChildDraw are not reached through touch.
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder) {
        // In a grid, rows drag in all four directions and have no swipe; in other layouts they
        // drag only up and down.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        } else {
            final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            return makeMovementFlags(dragFlags, swipeFlags);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {
        // A move between different view types is refused and the row stays where it is; otherwise
        // the adapter gets both adapter positions.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // Notify the adapter of the move
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;

    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        // Swiping is not supported
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fade out the view as it is swiped out of the parent's bounds
            final float alpha = ALPHA_FULL - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        Log.d("tad","action:"+actionState);
        // We only want the active item to change
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // A holder moving into drag or swipe state is told it was picked up.
            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                ItemTouchHelperViewHolder itemViewHolder =  (ItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        } else {

            Log.d("tad","action1:"+actionState);
            // Any change to idle, such as dropping a dragged row, ends the sort through
            // onSortFinish.
            mAdapter.onSortFinish();
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Restores the alpha that the swipe fade may have lowered.
        viewHolder.itemView.setAlpha(ALPHA_FULL);

        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            // Tell the view holder it's time to restore the idle state
            ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
    }
}
