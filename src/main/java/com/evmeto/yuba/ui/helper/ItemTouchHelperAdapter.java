/*
 * Reports a drag from one adapter position to another and returns a boolean result.
 */
package com.evmeto.yuba.ui.helper;

/**
 * 拖动排序的适配器
 */
public interface ItemTouchHelperAdapter {
    boolean onItemMove(int fromPosition, int toPosition);
}
