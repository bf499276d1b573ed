/*
 * Mail screen callbacks: load-end state, loaded chats flagged by isLoad, or failure.
 */
package com.evmeto.message.presenter.iview;

import com.evmeto.message.bean.Chat;

import java.util.List;

public interface MailView {
    void setLoadEnd(boolean isEnd);

    void onGetDataSuccess(List<Chat> result, boolean isLoad);

    void onGetDataFail();
}
