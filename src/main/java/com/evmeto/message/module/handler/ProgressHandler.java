/*
 * Android Handler that maps message codes from ProgressSubscriber to loading actions. SHOW_LODDING
 * calls showLoading and HIDE_LODDING calls hideLoading. Every other code is ignored.
 */
package com.evmeto.message.module.handler;

import android.os.Handler;
import android.os.Message;

import com.evmeto.message.module.RxBus;
import com.evmeto.message.module.subscriber.ProgressSubscriber;

public class ProgressHandler extends Handler {
    private void showLoading() {
        // Posts the bare int code on RxBus rather than a LoadingModule, which is what
        // ProgressSubscriber posts.
        RxBus.getInstance().post(ProgressSubscriber.SHOW_LODDING);

    }

    private void hideLoading(){

    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case ProgressSubscriber.SHOW_LODDING:
                showLoading();
                break;
            case ProgressSubscriber.HIDE_LODDING:
                hideLoading();
                break;
            default:
                break;
        }
    }
}
