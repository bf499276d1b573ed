/*
 * Splits the emoticon list into pages of 21. Each page is a 7-column grid backed by its own
 * EmoticonsAdapter, and all pages share one KeyClickListener.
 */
package com.evmeto.yuba.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

/**
 * 表情面板的分页: 每页 21 个表情(7 列 x 3 行)加一个删除键
 */
public class EmoticonsPagerAdapter extends PagerAdapter {
    private static final int PAGE_SIZE = 21;
    private final Context mContext;
    private final List<String> mEmoticons;
    private final EmoticonsAdapter.KeyClickListener mListener;

    public EmoticonsPagerAdapter(Context context, List<String> emoticons, EmoticonsAdapter.KeyClickListener listener) {
        mContext = context;
        mEmoticons = emoticons;
        mListener = listener;
    }

    @Override
    public int getCount() {
        // Rounds up: 50 emoticons give (50+20)/21 = 3 pages, and an empty list gives none.
        return (mEmoticons.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView grid = new GridView(mContext);
        // The 22 cells of a full page lay out as three rows of 7, with the delete cell alone on a
        // fourth row.
        grid.setNumColumns(7);
        // The last page is clipped to the list end; with 50 emoticons, page 2 covers indexes 42 to
        // 49 plus the delete cell.
        int end = Math.min(mEmoticons.size(), (position + 1) * PAGE_SIZE);
        grid.setAdapter(new EmoticonsAdapter(mContext, mEmoticons.subList(position * PAGE_SIZE, end), mListener));
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The grid returned by instantiateItem is itself the page key.
        return view == object;
    }
}
