package com.quamedor.easyapp.swipe.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quamedor.easyapp.injection.Injection;

/**
 * A list row: its views are injected by the generated injector of the holder's class, and
 * setItem shows the row's item.
 */
public abstract class RecyclerHolder extends RecyclerView.ViewHolder {
    public RecyclerHolder(View itemView) {
        super(itemView);
        Injection.inject(this, itemView);
    }

    public abstract void setItem(Object item);
}
