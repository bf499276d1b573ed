package com.evmeto.localbridge.utils;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Event bus between the app and its modules: Bridge events are posted here and read by type.
 */
public class BridgeRxBus {

    private static volatile BridgeRxBus mInstance;
    /**
     * A plain PublishSubject: a subscriber that throws fails that one post, while a serialized subject would stop
     * delivering for good.
     */
    private final PublishSubject<Object> mBus = PublishSubject.create();

    public static BridgeRxBus getInstance() {
        if (mInstance == null) {
            synchronized (BridgeRxBus.class) {
                if (mInstance == null) {
                    mInstance = new BridgeRxBus();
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
