/*
 * View callback receiving the chats a reply request returned.
 */
package com.evmeto.message.presenter.iview;

import com.evmeto.message.bean.Chat;

import java.util.List;

public interface DemoView {
    void onReplySuccess(List<Chat> data);
}
