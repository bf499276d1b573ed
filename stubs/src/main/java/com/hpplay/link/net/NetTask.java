package com.hpplay.link.net;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the casting SDK's background task: run() does doInBackground() on the calling (background) thread
 * and hands the result with the task's code to the callback on the UI thread.
 */
public abstract class NetTask implements Runnable {
    private final RefreshUIInterface callback;
    private final int code;

    public NetTask(RefreshUIInterface callback, int code) {
        this.callback = callback;
        this.code = code;
    }

    public abstract Object doInBackground();

    @Override
    public void run() {
        final Object result = doInBackground();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onRefresh(result, code);
                }
            });
        }
    }
}
