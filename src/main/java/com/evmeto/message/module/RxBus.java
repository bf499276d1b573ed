package com.evmeto.message.module;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Event bus inside the messaging module (loading and login-dialog events).
 */
public class RxBus {

    private static volatile RxBus mInstance;
    /**
     * A plain PublishSubject: a subscriber that throws fails that one post, while a serialized subject would stop
     * delivering for good.
     */
    private final PublishSubject<Object> mBus = PublishSubject.create();

    public static RxBus getInstance() {
        if (mInstance == null) {
            synchronized (RxBus.class) {
                if (mInstance == null) {
                    mInstance = new RxBus();
                }
            }
        }
        return mInstance;
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return mBus.ofType(eventType);
    }
}
