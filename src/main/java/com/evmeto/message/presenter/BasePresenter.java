package com.evmeto.message.presenter;

import rx.subscriptions.CompositeSubscription;

/**
 * Base of the presenters: holds the view it talks to and the requests it has started.
 */
public abstract class BasePresenter<V> {

    protected V mMvpView;
    protected CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    public void attachActivity(V mvpView) {
        mMvpView = mvpView;
    }
}
