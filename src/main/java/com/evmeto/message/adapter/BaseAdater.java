/*
 * Generic RecyclerView adapter base. It holds one data list and, while load-more is enabled,
 * appends a single footer row after it. Subclasses build item holders through createViewHolder,
 * which receives the shared item-event listener. Whether the footer shows loading, shows the end,
 * or hides depends on the row count and isLoadEnd.
 */
package com.evmeto.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evmeto.message.R;
import com.evmeto.message.adapter.viewholder.BaseViewHolder;
import com.evmeto.message.adapter.viewholder.FooterViewHolder;

import java.util.List;

public abstract class BaseAdater<V> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<V> mVList;

    /**
     * Subclasses that add view types must avoid 0, since onCreateViewHolder treats 0 as the footer
     * while load-more is enabled.
     */
    private static final int FOOTER = 0;
    private static final int ITEM = 1;

    private OnItemEventListener onItemEventListener;

    private boolean isLoadMoreEnable;
    protected boolean isLoadEnd;

    public abstract BaseViewHolder createViewHolder(Context context, ViewGroup parent, final int viewType, OnItemEventListener listener);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 means the footer only while load-more is enabled; otherwise it goes to the
        // subclass.
        if (isLoadMoreEnable && viewType == FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_view_footer, parent, false);
            return new FooterViewHolder(view);
        }
        return createViewHolder(parent.getContext(), parent, viewType, onItemEventListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).setData(mVList.get(holder.getAdapterPosition()), holder.getAdapterPosition());
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // A count above 1 means at least one data row besides the footer. An empty list with
            // load-more gives a count of 1, so the footer is hidden.
            if (getItemCount() > 1) {
                if (isLoadEnd) {
                    footerViewHolder.end();
                } else {
                    footerViewHolder.show();
                }
            } else {
                footerViewHolder.hide();
            }
        }
    }

    /**
     * 是否可以加载更多
     *
     * @param isLoadMoreEnable
     */
    public void setLoadMoreEnable(boolean isLoadMoreEnable) {
        // Does not notify; the change shows on the next refresh or setLoadEnd.
        this.isLoadMoreEnable = isLoadMoreEnable;
    }

    public boolean getLoadMoreEnable() {
        return isLoadMoreEnable;
    }

    /**
     * 设置加载完毕
     */
    public void setLoadEnd(boolean isLoadEnd) {
        this.isLoadEnd = isLoadEnd;
        // Rebinds every row so the footer picks up the new state.
        notifyDataSetChanged();
    }

    public boolean getLoadEnd() {
        return isLoadEnd;
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows, not even the footer.
        if (mVList == null) {
            return 0;
        }
        // Example: 10 items with load-more gives 11 rows, the last being the footer.
        return isLoadMoreEnable ? mVList.size() + 1 : mVList.size();
    }

    public void refreshData(List<V> vList) {
        // The list is stored by reference, so the caller's later edits appear after the next
        // notify.
        this.mVList = vList;
        notifyDataSetChanged();
    }

    public List<V> getData() {
        return mVList;
    }

    @Override
    public int getItemViewType(int position) {
        // Calls the possibly overridden getItemCount, so the last row stays the footer in
        // subclasses that add rows. Example: 10 items means position 10 is the footer.
        return isLoadMoreEnable && position + 1 == getItemCount() ? FOOTER : ITEM;
    }

    public void setOnItemEventListener(OnItemEventListener onItemEventListener) {
        this.onItemEventListener = onItemEventListener;
    }

    public interface OnItemEventListener {
        void onItemEvent(int position, int event);
    }

}
