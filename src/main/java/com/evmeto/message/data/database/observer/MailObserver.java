package com.evmeto.message.data.database.observer;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class MailObserver extends ContentObserver {

    private Handler mHandler;

    /**
     * Creates a content observer.
     *
     * @param handler The handler to run {@link #onChange} on.
     */
    public MailObserver(Handler handler) {
        super(handler);
        mHandler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        Log.d("hhhh:", "change");
        Message message = Message.obtain();
        message.what = 1;
        mHandler.sendMessage(message);
    }
}
