/*
 * Callbacks for a list of friend applications: paged loading with an end flag, operations on an
 * item by position and operation code, and one boolean setting.
 */
package com.evmeto.message.presenter.iview;

import com.evmeto.message.bean.FriendApply;

import java.util.List;

public interface FriendApplyView {
    void onGetDataSuccess(List<FriendApply> result, boolean isEnd);

    void onGetDataFail(boolean isFirst, int code);

    void onOperationSuccess(int position, int operation);

    void onOperationFail(int code);

    void onGetSettingSuccess(boolean value);

    void onGetSettingFail();
}
