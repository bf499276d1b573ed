/*
 * Mail-list adapter extending BaseAdater without a type argument; every data row is a
 * MailViewHolder. Its footer is styled as in ChatAdapter: the text is hidden, the background is
 * white, it is 40dp tall while more can load, it collapses at load end, and it is hidden when the
 * list has no data rows.
 */
package com.evmeto.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evmeto.message.R;
import com.evmeto.message.adapter.viewholder.BaseViewHolder;
import com.evmeto.message.adapter.viewholder.FooterViewHolder;
import com.evmeto.message.adapter.viewholder.MailViewHolder;
import com.evmeto.message.utils.Util;

public class MailAdapter extends BaseAdater {

    /**
     * Used for resources and the dp conversion; createViewHolder's context parameter is a separate
     * value.
     */
    private Context context;

    public MailAdapter(Context context) {
        this.context = context;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int viewType, OnItemEventListener onItemEventListener) {
        return new MailViewHolder(context, null, R.layout.im_item_mail, onItemEventListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).setData(getData().get(holder.getAdapterPosition()), holder.getAdapterPosition());
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            footerViewHolder.tvLoadMore.setVisibility(View.GONE);
            footerViewHolder.llFooter.setBackground(context.getResources().getDrawable(R.color.im_white));
            // Example: 0 mails with load-more gives a count of 1, so the footer is hidden.
            if (getItemCount() > 1) {
                if (isLoadEnd) {
                    ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                    footerViewHolder.llFooter.setLayoutParams(viewParams);
                    footerViewHolder.end();
                } else {
                    ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            (int) Util.dip2px(context, 40));
                    footerViewHolder.llFooter.setLayoutParams(viewParams);
                    footerViewHolder.show();
                }
            } else {
                footerViewHolder.hide();
            }
        }
    }
}
