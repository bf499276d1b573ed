/*
 * Dispatches messages to a subclass together with a weakly held target, so a queued message does
 * not keep that target alive.
 */
package com.evmeto.message.data.database.handler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class WeakReferenceHandler<T> extends Handler {
    private WeakReference<T> mReference;

    public WeakReferenceHandler(T reference) {
        mReference = new WeakReference<T>(reference);
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages arriving after collection are dropped.
        if (mReference.get() != null) {
            handleMessage(mReference.get(), msg);
        }
    }

    protected abstract void handleMessage(T reference, Message msg);
}
