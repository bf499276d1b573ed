/*
 * Sends each HttpResult to onSuccess with its data when the status is 200, and to onFail with the
 * status code otherwise. Stream errors are mapped to onFail codes: -1000 for an unknown host or
 * socket timeout, 0 for anything else. Non-200 results also reach ErrorModule after onFail has
 * run.
 */
package com.evmeto.message.module.subscriber;

import android.util.Log;

import com.evmeto.message.bean.HttpResult;
import com.evmeto.message.module.ErrorModule;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import rx.Subscriber;

/**
 * Subscriber for HttpResult responses: subclasses implement onSuccess and onFail,
 * error codes other than 200 are additionally handled by ErrorModule.
 */
public abstract class DefaultSubscriber<T> extends Subscriber<HttpResult<T>> {

    private static final String TAG = DefaultSubscriber.class.getName();

    private ErrorModule mModule;

    public DefaultSubscriber() {
        mModule = new ErrorModule();
    }

    @Override
    public void onCompleted() {
        Log.d(TAG, "Completed!");
    }

    @Override
    public void onError(Throwable t) {
        // An exception thrown by a subclass's onFail is caught here, so the stack trace of the
        // original throwable is still printed afterwards.
        try {
            Log.d(TAG, "~~~~~~~~~~~~~~~~~~~~~~~~Error！~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
            if (t instanceof UnknownHostException) {
                onFail(ErrorModule.NETWORK_CONNECT_ERROR);
            } else if(t instanceof SocketTimeoutException){
                onFail(ErrorModule.NETWORK_CONNECT_ERROR);
            } else {
                onFail(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        t.printStackTrace();
    }

    @Override
    public void onNext(HttpResult<T> t) {
        try {
            // For example, status 6004 first calls onFail(6004) and then has ErrorModule toast the
            // server message. Exceptions from onSuccess or onFail are caught and printed here, so
            // they never reach the stream's onError.
            if (t.status_code == 200) {
                Log.d(TAG, "~~~~~~~~~~~~~~~~~~~~~~~~onSuccess！~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
                onSuccess(t.data);
            } else {
                onFail(t.status_code);
                if (mModule != null) {
                    mModule.showMessage(t);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void onSuccess(T t);

    /**
     * error code
     * <p>
     * http result code: status_code
     * special code：-1000:network error,-1001:request no token
     */
    public abstract void onFail(int errorCode);
}
