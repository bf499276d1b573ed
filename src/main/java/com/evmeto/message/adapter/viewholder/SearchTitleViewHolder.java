/*
 * Header row for search results. The title text and grey colour are set once in the constructor
 * because they do not vary by item, so bindData does nothing.
 */
package com.evmeto.message.adapter.viewholder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmeto.message.R;
import com.evmeto.message.adapter.BaseAdater;

public class SearchTitleViewHolder extends BaseViewHolder {

    public RelativeLayout rlTitle;
    public TextView tvTitle;

    public SearchTitleViewHolder(Context context, ViewGroup parent, int viewType, BaseAdater.OnItemEventListener onItemEventListener) {
        super(context, parent, viewType, onItemEventListener);
        // Reuses the message title container id, so this layout must also define rl_message_title.
        rlTitle = (RelativeLayout) itemView.findViewById(R.id.rl_message_title);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_search_title);
        tvTitle.setText(context.getString(R.string.im_search_result));
        tvTitle.setTextColor(context.getResources().getColor(R.color.im_gray_999999));
    }

    @Override
    public void bindData(Object data, int position) {

    }
}
