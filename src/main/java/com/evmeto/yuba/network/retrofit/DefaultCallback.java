/*
 * Unwraps an HttpResult envelope on top of BaseCallback: a status_code of 200 passes the inner
 * data to onResponse, while any other code is handed to ErrorModule.showMessage and then reported
 * to onFailure.
 */
package com.evmeto.yuba.network.retrofit;

import android.content.Context;

import com.evmeto.yuba.bean.HttpResult;
import com.evmeto.yuba.network.ErrorModule;

/**
 * 默认回调处理
 *
 */
public abstract class DefaultCallback<T> extends BaseCallback<HttpResult<T>> {
    private ErrorModule mModule;

    public DefaultCallback(Context context) {
        mModule = new ErrorModule(context);
    }


    @Override
    public void onResponses(HttpResult<T> httpResult) {
        if (httpResult.status_code == 200) {
            onResponse(httpResult.data);
        } else if (mModule != null) {
            // ErrorModule receives only the state object, so the envelope's code and message are
            // copied into it first.
            httpResult.state.code = httpResult.status_code;
            httpResult.state.msg = httpResult.message;
            mModule.showMessage(httpResult.state);
            onFailure();
        }
    }

    public abstract void onResponse(T data);

    /**
     * Empty by default, so subclasses override it only when they need failure handling.
     */
    @Override
    public void onFailure() {

    }
}
