/*
 * Adapter for new-message rows: each data row is a MessageChatViewHolder built with the parent,
 * and counting, footer handling and binding come unchanged from BaseAdater.
 */
package com.evmeto.message.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.evmeto.message.R;
import com.evmeto.message.adapter.viewholder.BaseViewHolder;
import com.evmeto.message.adapter.viewholder.MessageChatViewHolder;
import com.evmeto.message.bean.NewMessage;

public class MessageAdapter extends BaseAdater<NewMessage> {

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int viewType, OnItemEventListener listener) {
        return new MessageChatViewHolder(context, parent, R.layout.im_item_message_chat, listener);
    }

}
