package com.evmeto.localbridge.utils;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Event bus between the app and its modules: Bridge events are posted here and read by type.
 */
public class BridgeRxBus {

    private static volatile BridgeRxBus mInstance;
    private final Subject<Object, Object> mBus = new SerializedSubject<>(PublishSubject.create());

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
