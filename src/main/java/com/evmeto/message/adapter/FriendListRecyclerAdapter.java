/*
 * Friend-list adapter with a single row type. It keeps the most recently created holder and passes
 * it the whole friend list, so section-to-position lookups can be answered by that holder.
 */
package com.evmeto.message.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.evmeto.message.R;
import com.evmeto.message.adapter.viewholder.BaseViewHolder;
import com.evmeto.message.adapter.viewholder.FriendListViewHolder;
import com.evmeto.message.bean.Friend;

public class FriendListRecyclerAdapter extends BaseAdater<Friend> {

    private FriendListViewHolder friendListViewHolder;

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int viewType, OnItemEventListener listener) {
        // Overwritten on each creation, so section lookups go to the last holder made, which
        // receives the list current at that moment.
        friendListViewHolder = new FriendListViewHolder(context, null, R.layout.im_item_friend_list, listener);
        friendListViewHolder.setData(getData());
        return friendListViewHolder;
    }

    /**
     * 获取分类对应的位置，尚未创建条目时返回-1
     */
    public int getPositionForSection(int section) {
        // Returns -1 until the first row holder has been created.
        if (friendListViewHolder != null) {
            return friendListViewHolder.getPositionForSection(section);
        } else {
            return -1;
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

}
