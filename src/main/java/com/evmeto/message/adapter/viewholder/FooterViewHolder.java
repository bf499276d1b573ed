/*
 * Drives the list's load-more row. show makes the footer and spinner visible, sets the loading
 * text and starts the frame animation. end only hides the container, while hide also stops the
 * animation if it is running.
 */
package com.evmeto.message.adapter.viewholder;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmeto.message.R;

public class FooterViewHolder extends RecyclerView.ViewHolder {
    /**
     * 加载更多
     */
    public LinearLayout llFooter;

    public TextView tvLoadMore;
    public ImageView ivLoading;
    /**
     * 正在加载更多数据
     */
    public AnimationDrawable mLoadingAnim;

    public FooterViewHolder(View itemView) {
        super(itemView);
        llFooter = (LinearLayout) itemView.findViewById(R.id.ll_list_footer);
        ivLoading = (ImageView) itemView.findViewById(R.id.iv_loading_more);
        tvLoadMore = (TextView) itemView.findViewById(R.id.tv_load_more);
        // The ImageView in the layout needs an AnimationDrawable background, or this cast throws
        // when the holder is built.
        mLoadingAnim = (AnimationDrawable) ivLoading.getBackground();
    }

    public void end() {
        // Hides only the container and leaves the animation and the spinner's own visibility as
        // they are.
        llFooter.setVisibility(View.GONE);
    }

    public void show() {
        llFooter.setVisibility(View.VISIBLE);
        tvLoadMore.setText("正在加载更多数据...");
        ivLoading.setVisibility(View.VISIBLE);

        mLoadingAnim.start();
    }

    public void hide() {
        if (mLoadingAnim.isRunning()) {
            mLoadingAnim.stop();
        }
        llFooter.setVisibility(View.GONE);
    }

}
