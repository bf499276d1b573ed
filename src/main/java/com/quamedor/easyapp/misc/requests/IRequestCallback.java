package com.quamedor.easyapp.misc.requests;

/**
 * Receives the outcome of an executor's request on the main thread.
 */
public interface IRequestCallback<T> {
    void onSuccess(T data);

    void onFailure();
}
