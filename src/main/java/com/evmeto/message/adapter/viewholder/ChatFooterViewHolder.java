/*
 * Drives the loading row of the chat list. show reveals the footer and its spinner and starts the
 * frame animation. end and hide each stop the animation if it is running and hide both views.
 */
package com.evmeto.message.adapter.viewholder;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evmeto.message.R;

/**
 * @Description 聊天下拉viewHolder
 */
public class ChatFooterViewHolder extends RecyclerView.ViewHolder {
    /**
     * 加载更多
     */
    public LinearLayout llFooter;
    public ImageView ivLoading;
    /**
     * 正在加载更多数据
     */
    public AnimationDrawable mLoadingAnim;

    public ChatFooterViewHolder(View itemView) {
        super(itemView);
        llFooter = (LinearLayout) itemView.findViewById(R.id.ll_list_footer);
        ivLoading = (ImageView) itemView.findViewById(R.id.iv_loading_more);
        // The ImageView's background in the layout must be an AnimationDrawable, or this cast
        // throws when the holder is built.
        mLoadingAnim = (AnimationDrawable) ivLoading.getBackground();
    }

    public void end() {
        llFooter.setVisibility(View.GONE);
        if (mLoadingAnim.isRunning()) {
            mLoadingAnim.stop();
        }
        ivLoading.setVisibility(View.GONE);
    }

    public void hide() {
        if (mLoadingAnim.isRunning()) {
            mLoadingAnim.stop();
        }
        ivLoading.setVisibility(View.GONE);
        llFooter.setVisibility(View.GONE);
    }

    public void show() {
        llFooter.setVisibility(View.VISIBLE);
        ivLoading.setVisibility(View.VISIBLE);
        mLoadingAnim.start();
    }

}
