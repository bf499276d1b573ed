package com.evmeto.message.utils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs a request on the io scheduler and delivers it on the main thread. Callers name the type as the response
 * ({@code <HttpResult<X>>}) or as its data ({@code <X>}); the raw transformer serves both forms.
 */
public class TransformerUtil {

    @SuppressWarnings("unchecked")
    public static <T> Observable.Transformer defaultScheduler() {
        return new Observable.Transformer<Object, Object>() {
            @Override
            public Observable<Object> call(Observable<Object> observable) {
                return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
