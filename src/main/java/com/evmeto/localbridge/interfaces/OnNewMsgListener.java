/*
 * Single-method callback carrying the unread message count as an int.
 */
package com.evmeto.localbridge.interfaces;

/**
 * 未读消息条数
 */
public interface OnNewMsgListener {
    void onNewMsg(int unReadCount);
}
