/*
 * View holder for a static prompt row: it binds no data and only forwards a tap on its close
 * button to the adapter's item-event listener.
 */
package com.evmeto.message.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evmeto.message.R;
import com.evmeto.message.adapter.BaseAdater;

/**
 * Prompt row above the friend applies (anchors: turn on anti-harassment); its close button fires event 3.
 */
public class FriendApplySuggest extends BaseViewHolder<Object> {

    private final BaseAdater.OnItemEventListener mListener;

    public FriendApplySuggest(Context context, ViewGroup parent, int res, BaseAdater.OnItemEventListener eventListener) {
        super(context, parent, res, eventListener);
        mListener = eventListener;
        itemView.findViewById(R.id.iv_anti_harass_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null && v.getId() == R.id.iv_anti_harass_close) {
            // The adapter position lets the listener find the row to act on; it can be NO_POSITION
            // while the row is being removed.
            mListener.onItemEvent(getAdapterPosition(), 3);
        }
    }

    /**
     * Nothing to bind: the row's content comes entirely from its layout.
     */
    @Override
    public void bindData(Object data, int position) {
    }
}
