/*
 * Shows one past search as a nickname row. Tapping the row reports the holder's current adapter
 * position to the item listener with event code 0, and the listener carries out the search.
 */
package com.evmeto.message.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmeto.message.R;
import com.evmeto.message.adapter.BaseAdater;

public class SearchHistoryHolder extends BaseViewHolder<String> {

    public RelativeLayout mHistory;
    public TextView mNickname;
    private BaseAdater.OnItemEventListener onItemEventListener;

    public SearchHistoryHolder(Context context, ViewGroup parent, int viewType, BaseAdater.OnItemEventListener onItemEventListener) {
        super(context, parent, viewType, onItemEventListener);
        this.onItemEventListener = onItemEventListener;
        initView();
    }

    private void initView() {
        mHistory = (RelativeLayout) itemView.findViewById(R.id.rl_search_history);
        mNickname = (TextView) itemView.findViewById(R.id.tv_search_history_nickname);
        // The holder itself is the click listener, which routes taps to onClick below.
        mHistory.setOnClickListener(this);
    }

    @Override
    public void bindData(String nickName, int position) {
        mNickname.setText(nickName);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_search_history) {
            // getAdapterPosition is read at click time, so it stays correct after items move; it
            // is NO_POSITION (-1) if the item has been removed in the meantime.
            onItemEventListener.onItemEvent(getAdapterPosition(), 0);
        }
    }
}
