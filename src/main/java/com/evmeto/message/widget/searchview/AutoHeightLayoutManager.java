/*
 * Sizes the list to the height of its first item instead of the height it is offered. When there
 * are no items, onMeasure falls back to the standard LinearLayoutManager measurement. Otherwise
 * the width comes straight from the width spec and the height from the first item after it is
 * measured.
 */
package com.evmeto.message.widget.searchview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * @name SearchView自适应高度layoutManager
 */
public class AutoHeightLayoutManager extends LinearLayoutManager {
    public AutoHeightLayoutManager(Context context) {
        super(context);
    }

    public AutoHeightLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public AutoHeightLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        if (state.getItemCount() == 0) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        // Only the first item is measured, so a 40 px first row gives the whole list a height of
        // 40 px, however many rows follow.
        View view = recycler.getViewForPosition(0);
        if (view != null) {
            measureChild(view, widthSpec, heightSpec);
            int w = View.MeasureSpec.getSize(widthSpec);
            int h = view.getMeasuredHeight();
            setMeasuredDimension(w, h);
        }
    }
}
