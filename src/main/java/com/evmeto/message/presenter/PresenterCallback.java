package com.evmeto.message.presenter;

/**
 * Single-method callback that delivers a successful result of type T.
 */
public interface PresenterCallback<T> {
    void onSuccess(T t);
}
