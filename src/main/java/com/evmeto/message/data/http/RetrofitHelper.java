/*
 * Builds Retrofit instances with a Gson converter and an RxJava call adapter over OkHttp, one on
 * the default base URL and one whose base URL is derived with a ":9090" argument, plus a bare
 * client.
 */
package com.evmeto.message.data.http;

import com.evmeto.message.constant.UrlConstant;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.Retrofit;

public class RetrofitHelper {

    private static final int DEFAULT_TIMEOUT = 60;//Second

    /**
     * Every call builds a new OkHttpClient and Retrofit; nothing is cached, so each has its own
     * connection pool.
     */
    public static Retrofit getRetrofit() {
        return initRetrofit();
    }

    private static Retrofit initRetrofit() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        Retrofit r = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(UrlConstant.getBaseUrl(""))
                .build();
        return r;
    }

    public static Retrofit initPolling() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        Retrofit r = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(UrlConstant.getBaseUrl(":9090"))
                .build();
        return r;
    }

    public static OkHttpClient genericClient() {
        // Uses OkHttp defaults throughout, with none of the timeouts set above.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .build();
        return httpClient;
    }

}
