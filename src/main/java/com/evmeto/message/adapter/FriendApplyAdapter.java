/*
 * Friend-apply list. When setUserAuthority marks the user as an anchor, a suggestion row is
 * inserted at position 0 and every data row shifts down by one. The count, view types and binding
 * all apply the same offset, and the base still places the footer last.
 */
package com.evmeto.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evmeto.message.R;
import com.evmeto.message.adapter.viewholder.BaseViewHolder;
import com.evmeto.message.adapter.viewholder.FriendApplySuggest;
import com.evmeto.message.adapter.viewholder.FriendApplyViewHolder;
import com.evmeto.message.bean.FriendApply;

public class FriendApplyAdapter extends BaseAdater<FriendApply> {

    private static final int SUGGEST = 2;

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int viewType, OnItemEventListener listener) {
        // Types other than SUGGEST (2) get the apply item; the footer is created in the base
        // before this is called.
        return viewType == SUGGEST
                ? new FriendApplySuggest(context, parent, R.layout.im_view_anti_harass, listener)
                : new FriendApplyViewHolder(context, parent, R.layout.im_item_friend_apply, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // In anchor mode, the row at adapter position p shows item p-1; for example, position 3
        // binds getData().get(2), while setData still receives 3.
        if (isAnchor) {
            if (holder instanceof BaseViewHolder)
                if (position == 0) {
                    ((BaseViewHolder) holder).itemView.setVisibility(getData() == null ? View.GONE : View.VISIBLE);
                } else {
                    ((BaseViewHolder) holder).setData(getData().get(holder.getAdapterPosition() - 1), holder.getAdapterPosition());
                }
            else
                super.onBindViewHolder(holder, position);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // With a null list, the base returns 0, yet anchor mode still reports 1 row, the
        // suggestion.
        return isAnchor ? super.getItemCount() + 1 : super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isAnchor && position == 0 ? SUGGEST : super.getItemViewType(position);
    }

    private boolean isAnchor;

    /**
     * Does not notify; the extra row appears on the next refresh.
     */
    public void setUserAuthority(boolean isAnchor) {
        this.isAnchor = isAnchor;
    }
}
