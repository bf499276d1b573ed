/*
 * Callback that receives whether a checked user is a friend.
 */
package com.evmeto.localbridge.interfaces;

/**
 * 检查好友的结果
 */
public interface OnCheckListener {
    void onCheckFinish(boolean isFriend);
}
