package com.evmeto.message.module.subscriber;

import com.evmeto.message.module.LoadingModule;
import com.evmeto.message.module.RxBus;

/**
 * Posts a LoadingModule through RxBus to show the loading view when the request starts
 * and to hide it when the request completes or fails.
 */
public abstract class ProgressSubscriber<T> extends DefaultSubscriber<T> {

    /**
     * SHOW and HIDE drive the loading view, and the REQUEST pair is posted by
     * RequestProgressSubscriber. Receivers switch on these values, so all four must stay distinct.
     */
    public static final int SHOW_LODDING = 1;
    public static final int HIDE_LODDING = 0;
    public static final int SHOW_REQUEST_LODDING = 2;
    public static final int HIDE_REQUEST_LODDING = 3;

    private static final String TAG = ProgressSubscriber.class.getName();
    private Class mClazz;

    public ProgressSubscriber(Class clazz) {
        mClazz = clazz;
    }

    /**
     * Runs before the request, so each request posts one show and then one hide, from either
     * onCompleted or onError.
     */
    @Override
    public void onStart() {
        showLodding();
    }

    @Override
    public void onCompleted() {
        super.onCompleted();
        hideLodding();
    }

    /**
     * The view is hidden before the base class calls onFail.
     */
    @Override
    public void onError(Throwable t) {
        hideLodding();
        super.onError(t);
    }

    public void showLodding() {
        RxBus.getInstance().post(new LoadingModule(SHOW_LODDING, mClazz));
    }

    public void hideLodding() {
        RxBus.getInstance().post(new LoadingModule(HIDE_LODDING, mClazz));
    }

}
