/*
 * Spaces grid cells evenly. Each cell takes part of the gap on its left and right so that every
 * column keeps the same width, and every row after the first gets the full spacing above it.
 */
package com.quamedor.easyapp.frameworks.swipe.recyclerview.itemdecorations;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quamedor.easyapp.misc.helpers.MetricHelper;

public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private int mSpacing = 0;
    private int mSpanCount = 0;

    public GridItemDecoration(int spanCount, int spacing) {
        mSpanCount = spanCount;
        mSpacing = spacing;
    }

    public GridItemDecoration(int spanCount) {
        this(spanCount, (int) MetricHelper.getPixel(8));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        int position = params.getViewPosition();
        // The column is taken from the adapter position, so the grid must lay out one span per
        // item, row by row.
        int column = position % mSpanCount;

        // With 3 spans and a spacing of 9, column 0 gets left 0 and right 6, column 1 gets 3 and
        // 3, and column 2 gets 6 and 0. Each gap between neighbours adds up to 9.
        outRect.left = mSpacing * column / mSpanCount;
        outRect.right = (mSpanCount - column - 1) * mSpacing / mSpanCount;
        // Positions below mSpanCount form the first row and get no top spacing.
        if (position >= mSpanCount) {
            outRect.top = mSpacing;
        }
    }
}
