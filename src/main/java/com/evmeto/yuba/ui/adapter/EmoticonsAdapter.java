/*
 * Shows one page of emoticon cells: one image per asset file name, plus a final delete cell.
 * Clicks on either kind are reported to the KeyClickListener.
 */
package com.evmeto.yuba.ui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.List;

/**
 * 一页表情: 每格一个 assets/emoticons/ 下的表情, 最后一格为删除键
 */
public class EmoticonsAdapter extends BaseAdapter {

    /**
     * keyClickedIndex receives the emoticon's asset file name; keyDeleteContent comes from the
     * last cell.
     */
    public interface KeyClickListener {
        void keyClickedIndex(String index);

        void keyDeleteContent();
    }

    private final Context mContext;
    private final List<String> mEmoticons;
    private final KeyClickListener mListener;

    public EmoticonsAdapter(Context context, List<String> emoticons, KeyClickListener listener) {
        mContext = context;
        mEmoticons = emoticons;
        mListener = listener;
    }

    @Override
    public int getCount() {
        // Adds one cell for delete; e.g. 21 names give 22 cells, with position 21 being delete.
        return mEmoticons.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the delete cell.
        return position < mEmoticons.size() ? mEmoticons.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
        // The cells are 36dp squares; at density 3 that is 108 pixels.
        int size = (int) (36 * mContext.getResources().getDisplayMetrics().density);
        iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
        if (position < mEmoticons.size()) {
            try (InputStream in = mContext.getAssets().open("emoticons/" + mEmoticons.get(position))) {
                iv.setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (Exception e) {
                // Any failure in opening or decoding leaves the cell blank, rather than showing
                // the image a recycled view held.
                iv.setImageDrawable(null);
            }
        } else {
            iv.setImageResource(android.R.drawable.ic_input_delete);
        }
        // The listener is replaced on every bind, so a recycled view reports its current position.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position < mEmoticons.size()) mListener.keyClickedIndex(mEmoticons.get(position));
                else mListener.keyDeleteContent();
            }
        });
        return iv;
    }
}
