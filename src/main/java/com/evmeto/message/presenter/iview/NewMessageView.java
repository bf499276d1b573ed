/*
 * Single callback fired with the content of a newly arrived message.
 */
package com.evmeto.message.presenter.iview;

import com.evmeto.message.bean.MessageContent;

public interface NewMessageView {

    /**
     * 有新的消息成功
     */
    void onNewMessageSuccess(MessageContent bean);

}
