/*
 * Gets a notice when a dragged item is picked up and when it is released.
 */
package com.evmeto.yuba.ui.helper;

/**
 * 拖动开始与结束时得到通知的 ViewHolder
 */
public interface ItemTouchHelperViewHolder {
    void onItemSelected();

    void onItemClear();
}
