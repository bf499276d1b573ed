/*
 * Same pattern as ProgressSubscriber, but it posts LoadingModule events with the request codes: 2
 * when the subscription starts, and 3 when it completes or fails. onError posts the hide event
 * before super.onError, so the event goes out before onFail runs.
 */
package com.evmeto.message.module.subscriber;

import com.evmeto.message.module.LoadingModule;
import com.evmeto.message.module.RxBus;

public abstract class RequestProgressSubscriber<T> extends DefaultSubscriber<T> {

    private static final String TAG = RequestProgressSubscriber.class.getName();
    /**
     * The class attached to every LoadingModule this subscriber posts.
     */
    public Class mClazz;

    public RequestProgressSubscriber(Class clazz) {
        mClazz = clazz;
    }

    @Override
    public void onStart() {
        showLodding();
    }

    @Override
    public void onCompleted() {
        super.onCompleted();
        hideLodding();
    }

    @Override
    public void onError(Throwable t) {
        hideLodding();
        super.onError(t);
    }

    public void showLodding() {
        RxBus.getInstance().post(new LoadingModule(ProgressSubscriber.SHOW_REQUEST_LODDING,mClazz));
    }

    public void hideLodding() {
        RxBus.getInstance().post(new LoadingModule(ProgressSubscriber.HIDE_REQUEST_LODDING,mClazz));
    }

}
