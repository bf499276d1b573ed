/*
 * Base class for the app's list holders. It inflates the given layout into the item view, and
 * setData passes binding to subclasses through bindData. setItemClick sends item clicks to
 * onClick. isRepeatClick lets subclasses drop taps that come too soon after an accepted one.
 */
package com.evmeto.message.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evmeto.message.R;
import com.evmeto.message.adapter.BaseAdater;

public abstract class BaseViewHolder<V> extends RecyclerView.ViewHolder implements View.OnClickListener {

    private long mLastOnClickTime;

    public BaseViewHolder(Context context, ViewGroup parent, int res, BaseAdater.OnItemEventListener eventListener) {
        super(LayoutInflater.from(context).inflate(res, parent, false));
    }


    /**
     * 部分item需要设置click事件的holder调用此方法
     */
    public void setItemClick() {
        itemView.setBackgroundResource(R.drawable.ripple_view_bg);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * @return true 重复点击
     */
    public boolean isRepeatClick() {
        long currentTime = System.currentTimeMillis();
        long clickInterval = 800L; // 800ms
        // Example: a click accepted at 1000 ms and another at 1500 ms give a gap of 500, which is
        // under 800, so it is a repeat and the stored time stays 1000. A click at 1900 ms gives
        // 900 and is accepted. The stored time starts at 0, so the first click is accepted.
        if (0 < currentTime - mLastOnClickTime && currentTime - mLastOnClickTime < clickInterval) {
            return true;
        }
        // Only accepted clicks move the stored time, so a steady run of fast taps is measured from
        // the last tap that got through.
        mLastOnClickTime = currentTime;
        return false;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public void setData(V data, int position) {
        bindData(data, position);
    }

    public abstract void bindData(V data, int position);
}
