package com.quamedor.easyapp.frameworks.swipe.recyclerview.itemdecorations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quamedor.easyapp.R;
import com.quamedor.easyapp.misc.utils.ResourceUtil;

/**
 * Leaves a gap of mSpacing pixels before every item except position 0, and paints the gap with a
 * solid colour.
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider = null;
    private int mOrientation = 0;
    private int mSpacing = 0;

    public LinearItemDecoration(int orientation, int color, int spacing) {
        mOrientation = orientation;
        mDivider = new ColorDrawable(color);
        mSpacing = spacing;
    }

    public LinearItemDecoration(Context context, int orientation) {
        // Uses the divider colour resource with the one-pixel default of the two-argument
        // constructor.
        this(orientation, ResourceUtil.getColor(context, R.color.divider));
    }

    public LinearItemDecoration(int orientation, int color) {
        // The default spacing is one pixel.
        this(orientation, color, 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Position 0 gets no gap. Orientations other than HORIZONTAL and VERTICAL add no gap and
        // draw nothing.
        if (parent.getChildLayoutPosition(view) > 0) {
            switch (mOrientation) {
                case RecyclerView.HORIZONTAL:
                    outRect.left = mSpacing;
                    break;
                case RecyclerView.VERTICAL:
                    outRect.top = mSpacing;
                    break;
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int start;
        int end;
        int top;
        int bottom;
        int childCount;
        int i;
        View child;
        RecyclerView.LayoutParams params;

        switch (mOrientation) {
            case RecyclerView.HORIZONTAL:
                top = parent.getPaddingTop();
                bottom = parent.getHeight() - parent.getPaddingBottom();
                childCount = parent.getChildCount();

                // The first attached child gets no divider. Each other child gets a band mSpacing
                // wide in the gap that ends at its left edge minus its left margin and spans the
                // parent's height inside its padding.
                for (i = 1; i < childCount; i++) {
                    child = parent.getChildAt(i);

                    params = (RecyclerView.LayoutParams) child.getLayoutParams();

                    start = child.getLeft() - params.leftMargin - mSpacing;
                    end = start + mSpacing;

                    mDivider.setBounds(start, top, end, bottom);
                    mDivider.draw(canvas);
                }
                break;
            case RecyclerView.VERTICAL:
                start = parent.getPaddingLeft();
                end = parent.getWidth() - parent.getPaddingRight();
                childCount = parent.getChildCount();

                // The first attached child gets no divider. Each other child gets a band mSpacing
                // high in the gap that ends at its top edge minus its top margin and spans the
                // parent's width inside its padding.
                for (i = 1; i < childCount; i++) {
                    child = parent.getChildAt(i);

                    params = (RecyclerView.LayoutParams) child.getLayoutParams();

                    top = child.getTop() - params.topMargin - mSpacing;
                    bottom = top + mSpacing;

                    mDivider.setBounds(start, top, end, bottom);
                    mDivider.draw(canvas);
                }
                break;
        }
    }
}
