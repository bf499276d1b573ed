/*
 * Builds the Retrofit instance for API calls, with Gson for bodies, RxJava call adapters, the
 * configured base URL and an OkHttp client that has a 30-second connect timeout.
 */
package com.evmeto.yuba.network.retrofit;

import com.evmeto.yuba.util.Const;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class RetrofitHelper {
    private static final int DEFAULT_TIMEOUT = 30; //Time
    private static Map<String, String> mHeaderMap = null;

    public static Retrofit getRetrofit() {
        // Each call builds a new Retrofit and a new OkHttpClient; nothing is cached between calls.
        return new Retrofit.Builder()
                .client(genericClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(Const.DYURL.baseUrl())
                .build();
    }

    public static void setHeaderMap(Map<String, String> headerMap) {
        mHeaderMap = headerMap;
    }

    public static OkHttpClient genericClient() {
        return new OkHttpClient.Builder().connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .build();
    }
}
