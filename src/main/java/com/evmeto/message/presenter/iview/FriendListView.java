/*
 * Callbacks that receive either the loaded friend list or a failure notice.
 */
package com.evmeto.message.presenter.iview;

import com.evmeto.message.bean.Friend;

import java.util.List;

public interface FriendListView {

    /**
     * 好友列表成功
     */
    void onFriendListSuccess(List<Friend> result);

    /**
     * 好友列表失败
     */
    void onFriendListFail();
}
