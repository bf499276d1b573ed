package com.evmeto.yuba.network.retrofit;

import com.evmeto.yuba.util.Const;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.a.a.a;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class RetrofitHelper {
    private static final int DEFAULT_TIMEOUT = 30; //Time
    private static Map<String, String> mHeaderMap = null;

    public static Retrofit getRetrofit() {
        new OkHttpClient.Builder().connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        return new Retrofit.Builder()
                .client(genericClient())
                .addConverterFactory(a.a())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.a())
                .baseUrl("http://" + Const.DYURL.prefix + "/")
                .build();
    }

    public static void setHeaderMap(Map<String, String> headerMap) {
        mHeaderMap = headerMap;
    }

    public static OkHttpClient genericClient() {
        return new OkHttpClient.Builder()
                .build();
    }
}
