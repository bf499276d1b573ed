package com.quamedor.easyapp.swipe.recyclerview;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * Makes and binds the rows of one item class in a {@link RecyclerFramework}.
 */
public interface IHolderParser<ITEM, HOLDER extends RecyclerHolder> {
    @NonNull
    HOLDER createItemHolder(View itemView);

    int getItemLayoutId();

    /**
     * Called after the holder's setItem.
     */
    void onBindItem(HOLDER holder, ITEM item);

    void onItemViewClick(HOLDER holder, ITEM item);
}
