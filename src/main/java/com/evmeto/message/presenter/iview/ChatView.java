/*
 * Callbacks a chat screen implements to receive the results of loading messages, fetching a
 * friend's profile, sending a message and removing a friend.
 */
package com.evmeto.message.presenter.iview;

import com.evmeto.message.bean.Chat;
import com.evmeto.message.bean.Friend;

import java.util.List;

/**
 * onSendSuccess receives two Chat objects, while onSendFail gets a code together with the chat
 * that was not sent.
 */
public interface ChatView {

    /**
     * 聊天成功
     */
    void onChatSuccess(List<Chat> list, boolean isFirst);

    /**
     * 聊天失败
     */
    void onChatFail();

    /**
     * 获取好友信息成功
     */
    void onFriendInfoSuccess(Friend friend);

    /**
     * 获取好友信息失败
     */
    void onFriendInfoFail();

    /**
     * 发送成功
     */
    void onSendSuccess(Chat chat, Chat temp);

    /**
     * 发送失败
     */
    void onSendFail(int code, Chat chat);

    /**
     * 删除好友成功
     */
    void onRemoveFriendSuccess();

    /**
     * 删除好友失败
     */
    void onRemoveFriendFail();
}
