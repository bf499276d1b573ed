/*
 * Shows search results in a list with one extra title row at position 0, ahead of the SearchUser
 * items. getItemViewType marks position 0 as the title type, and createViewHolder builds the
 * matching holder for it. onBindViewHolder then shifts every later position back by one to index
 * the data. The key set through setSearchKey is handed to each result holder when it is bound.
 */
package com.evmeto.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evmeto.message.R;
import com.evmeto.message.adapter.viewholder.BaseViewHolder;
import com.evmeto.message.adapter.viewholder.SearchTitleViewHolder;
import com.evmeto.message.adapter.viewholder.SearchViewHolder;
import com.evmeto.message.bean.SearchUser;

public class SearchAdapter extends BaseAdater<SearchUser> {

    private static final int RESULT_TITLE = 2;
    private String mKey;

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int viewType, OnItemEventListener eventListener) {
        if (viewType == RESULT_TITLE) {
            return new SearchTitleViewHolder(context, parent, R.layout.im_item_search_title, eventListener);
        } else {
            return new SearchViewHolder(context, parent, R.layout.im_item_search, eventListener);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BaseViewHolder) {
            // Row 0 is the title. A result row at adapter position 3 binds getData().get(2),
            // because the title takes one slot.
            if (position == 0) {
                // The title row keeps its slot but is hidden with GONE when the data is null or
                // empty, so no header shows over an empty result list.
                holder.itemView.setVisibility(getData() != null && getData().size() != 0 ? View.VISIBLE : View.GONE);
            } else {
                ((SearchViewHolder) holder).setSearchKey(mKey);
                ((SearchViewHolder) holder).setData(getData().get(holder.getAdapterPosition() - 1), holder.getAdapterPosition());
            }
        } else {
            super.onBindViewHolder(holder, position);
        }
    }


    @Override
    public int getItemCount() {
        // Adds the title row to the base count.
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? RESULT_TITLE : super.getItemViewType(position);
    }

    public void setSearchKey(String key) {
        mKey = key;
    }

}
