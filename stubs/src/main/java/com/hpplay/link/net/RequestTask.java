package com.hpplay.link.net;

/**
 * Stand-in for the casting SDK's newer background task, whose work is named doRequest(); runs like NetTask.
 */
public abstract class RequestTask extends NetTask {
    public RequestTask(RefreshUIInterface callback, int code) {
        super(callback, code);
    }

    public abstract Object doRequest();

    @Override
    public final Object doInBackground() {
        return doRequest();
    }
}
