package com.evmeto.message.module.subscriber;

import android.util.Log;

import com.evmeto.message.bean.HttpResult;

/**
 * if want to use simple request, you can override this.
 * Problem is that you if you get an exception, you must handle it.
 * when the http code is 200,use onSuccess function
 * otherwise use onFail
 * <p>
 * 不需要关心错误的层级定义，和一些特殊逻辑
 */
public abstract class TempMsgSubscriber<T> extends DefaultSubscriber<T> {

    private static final String TAG = TempMsgSubscriber.class.getName();

    /**
     * Unlike the base class, this has no ErrorModule handling and no try/catch: a null result or
     * an exception from onSuccess or onFail propagates out of onNext.
     */
    @Override
    public void onNext(HttpResult<T> t) {
            if (t.status_code == 200) {
                Log.d(TAG, "~~~~~~~~~~~~~~~~~~~~~~~~onSuccess！~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
                onSuccess(t.data);
            } else {
                onFail(t.status_code);
            }
    }

}
