package com.quamedor.easyapp.swipe.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid whose rows named by shouldFillUp (headers, sliders) take the whole width.
 */
public class CategoryLayoutManager extends GridLayoutManager {
    public CategoryLayoutManager(Context context, final int spanCount) {
        super(context, spanCount);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return shouldFillUp(position) ? spanCount : 1;
            }
        });
    }

    protected boolean shouldFillUp(int position) {
        return false;
    }
}
