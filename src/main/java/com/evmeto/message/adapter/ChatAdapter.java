/*
 * Chat adapter that picks the own-message or other-party layout by comparing each Chat's uid with
 * the stored logged-in uid. Avatars and the current list are handed to holders when they are
 * created, so setOtherAvatar affects only holders created afterwards. The base footer is restyled
 * here: its text is hidden, its background is white, it is 40dp tall while more can load, and it
 * has zero height once loading has ended.
 */
package com.evmeto.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evmeto.message.R;
import com.evmeto.message.adapter.viewholder.BaseViewHolder;
import com.evmeto.message.adapter.viewholder.ChatMyselfViewHolder;
import com.evmeto.message.adapter.viewholder.ChatOtherViewHolder;
import com.evmeto.message.adapter.viewholder.FooterViewHolder;
import com.evmeto.message.bean.Chat;
import com.evmeto.message.data.DataManager;
import com.evmeto.message.utils.Util;

public class ChatAdapter extends BaseAdater<Chat> {

    private Context mContext;
    private static final String TAG = ChatAdapter.class.getName();
    private String mySelfAvatar;
    private String otherAvatar;

    public void setOtherAvatar(String otherAvatar) {
        this.otherAvatar = otherAvatar;
    }

    /**
     * The value 2 keeps clear of the base FOOTER (0) and ITEM (1) codes.
     */
    private static final int MYSELF_VIEW = 2;//自己view发送的类型
    private static final int EMPTY_VIEW = 3;//空的

    public ChatAdapter(Context context, String avatar) {
        mContext = context;
        mySelfAvatar = avatar;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int viewType, OnItemEventListener listener) {
        BaseViewHolder baseViewHolder;
        // Every other type that reaches here, in practice ITEM, gets the other-party layout; the
        // footer is built in the base before this is called.
        if (viewType == MYSELF_VIEW) {
            baseViewHolder = new ChatMyselfViewHolder(context, null, R.layout.im_item_chat_myself, listener);
            ((ChatMyselfViewHolder) baseViewHolder).setAvatar(mySelfAvatar);
            ((ChatMyselfViewHolder) baseViewHolder).setChatList(getData());
        } else {
            baseViewHolder = new ChatOtherViewHolder(context, null, R.layout.im_item_chat_other, listener);
            ((ChatOtherViewHolder) baseViewHolder).setAvatarUrl(otherAvatar);
            ((ChatOtherViewHolder) baseViewHolder).setChatList(getData());
        }
        return baseViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Read again for every row queried.
        String uid = DataManager.getSharePrefreshHelper().getString("uid");
        // The size check lets the footer position fall through to the base, which reports FOOTER.
        // Example: with 5 chats, position 5 is not below 5, so the base decides.
        if (getData() != null && position < getData().size() && uid.equals(getData().get(position).uid)) {
            return MYSELF_VIEW;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).setData(getData().get(holder.getAdapterPosition()), holder.getAdapterPosition());
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            footerViewHolder.tvLoadMore.setVisibility(View.GONE);
            footerViewHolder.llFooter.setBackground(mContext.getResources().getDrawable(R.color.im_white));
            // Reset on every bind, before hide() may run below.
            footerViewHolder.itemView.setVisibility(View.VISIBLE);
            if (getItemCount() > 1) {
                if (isLoadEnd) {
                    // At load end the footer collapses to zero height instead of being removed.
                    ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                    footerViewHolder.llFooter.setLayoutParams(viewParams);
                    footerViewHolder.end();
                } else {
                    ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            (int) Util.dip2px(mContext, 40));
                    footerViewHolder.llFooter.setLayoutParams(viewParams);
                    footerViewHolder.show();
                }
            } else {
                footerViewHolder.hide();
            }
        }
    }

}
