/*
 * Adapter for the history list: a title row at position 0, followed by one row per string in the
 * list. Adapter positions are therefore one higher than list indexes. A null or empty list gives
 * no rows at all, not even the title. A click on a history row reports its adapter position, not
 * its list index, to OnItemClickListener.
 */
package com.evmeto.message.widget.searchview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmeto.message.R;

import java.util.List;

/**
 * @name 历史记录适配器
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * View type of the single title row at position 0; every other position uses HISTORY_ITEM.
     */
    private static final int HISTORY_TITLE = 0;
    private static final int HISTORY_ITEM = 1;
    private Context mContext;
    private List<String> mList;
    private OnItemClickListener mOnItemClickListener;

    public SearchHistoryAdapter(Context context, List<String> list) {
        mContext = context;
        // Keeps the caller's list reference, so changes the caller makes to that list show up
        // after a notify call.
        mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == HISTORY_TITLE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.im_item_search_title, parent, false);
            holder = new SearchTitleHolder(view);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.im_item_search_history, parent, false);
            holder = new SearchHistoryHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchHistoryHolder) {
            SearchHistoryHolder historyHolder = ((SearchHistoryHolder) holder);
            // Shifts back by one past the title row. The adapter position is stored as the tag so
            // the shared click handler can tell which row was tapped.
            historyHolder.mNickname.setText(mList.get(position - 1));
            historyHolder.mHistory.setTag(position);
            // The adapter itself is the click listener for every history row.
            historyHolder.mHistory.setOnClickListener(this);
        }
    }

    @Override
    public int getItemCount() {
        // Adds one for the title row: three strings give four rows, and an empty list gives zero.
        return (mList != null && mList.size() > 0) ? mList.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // Only position 0 is the title; every later position is a history entry.
        if (position == 0) {
            type = HISTORY_TITLE;
        } else {
            type = HISTORY_ITEM;
        }
        return type;
    }

    @Override
    public void onClick(View v) {
        // Responds only to clicks on the history row container and reads back the Integer position
        // stored as its tag in onBindViewHolder.
        if (v.getId() == R.id.rl_search_history) {
            mOnItemClickListener.onItemClick((Integer) v.getTag());
        }
    }

    class SearchHistoryHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mHistory;
        public TextView mNickname;

        public SearchHistoryHolder(View view) {
            super(view);
            mHistory = (RelativeLayout) view.findViewById(R.id.rl_search_history);
            mNickname = (TextView) view.findViewById(R.id.tv_search_history_nickname);
        }
    }

    class SearchTitleHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlTitle;
        public TextView tvTitle;

        public SearchTitleHolder(View view) {
            super(view);
            rlTitle = (RelativeLayout) view.findViewById(R.id.rl_message_title);
            tvTitle = (TextView) view.findViewById(R.id.tv_search_title);
            // The title text and color are set once here, because onBindViewHolder skips title
            // holders.
            tvTitle.setText(mContext.getString(R.string.im_search_history));
            tvTitle.setTextColor(mContext.getResources().getColor(R.color.im_gray_999999));
        }

    }

    /**
     * 设置历史记录item点击监听器
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Receives the adapter position of the tapped row, so the first history entry arrives as 1.
     */
    interface OnItemClickListener {

        void onItemClick(int position);
    }

}
