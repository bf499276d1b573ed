/*
 * Callbacks for a friend-adding screen covering three requests, addFriend, fin and antiharass.
 * Each failure carries an int code, and the fin and antiharass successes carry data.
 */
package com.evmeto.message.presenter.iview;

import com.evmeto.message.bean.LoginUser;
import com.evmeto.message.bean.SettingConfig;

public interface FriendAddedView {

    /**
     * addFriend失败
     */
    void onAddFriendFail(int code);

    /**
     * addFriend成功
     */
    void onAddFriendSuccess();

    /**
     * fin失败
     */
    void onFinFail(int code);

    /**
     * fin成功
     */
    void onFinSuccess(LoginUser u);

    /**
     * antiharass失败
     */
    void onAntiharassFail(int code);

    /**
     * antiharass成功
     */
    void onAntiharassSuccess(SettingConfig config);
}
