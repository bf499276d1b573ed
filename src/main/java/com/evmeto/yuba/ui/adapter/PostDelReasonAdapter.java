/*
 * Lists the given reason strings, one row each. It inflates item_post_delete_reason only when no
 * view is offered for reuse.
 */
package com.evmeto.yuba.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmeto.yuba.R;

/**
 * 删除原因列表: 每行一个原因(reason_title)和选中标记(reason_control)
 */
public class PostDelReasonAdapter extends BaseAdapter {
    private final Context mContext;
    private final String[] mReasons;

    public PostDelReasonAdapter(Context context, String[] reasons) {
        mContext = context;
        mReasons = reasons;
    }

    @Override
    public int getCount() {
        return mReasons.length;
    }

    @Override
    public Object getItem(int position) {
        return mReasons[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_post_delete_reason, parent, false);
        ((TextView) v.findViewById(R.id.reason_title)).setText(mReasons[position]);
        // Every bind resets the marker to the unchecked drawable, so a recycled row never keeps a
        // checked marker from an earlier reason. Any checked look has to be applied after binding.
        v.findViewById(R.id.reason_control).setBackgroundResource(R.drawable.report_unchecked);
        return v;
    }
}
