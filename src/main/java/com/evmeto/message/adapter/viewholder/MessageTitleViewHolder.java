/*
 * Holds the fixed title row of the message list; bindData is empty, so the row shows only what its
 * layout defines.
 */
package com.evmeto.message.adapter.viewholder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evmeto.message.R;
import com.evmeto.message.adapter.BaseAdater;

public class MessageTitleViewHolder extends BaseViewHolder {

    /**
     * Public, so code holding the holder can reach the title container directly.
     */
    public RelativeLayout rlTitle;

    public MessageTitleViewHolder(Context context, ViewGroup parent, int viewType, BaseAdater.OnItemEventListener onItemEventListener) {
        super(context, parent, viewType, onItemEventListener);
        rlTitle = (RelativeLayout) itemView.findViewById(R.id.rl_message_title);
    }

    @Override
    public void bindData(Object data, int position) {

    }
}
