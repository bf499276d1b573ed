package com.evmeto.message.data.http;

import com.evmeto.message.constant.UrlConstant;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.a.b.a;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.m;

public class RetrofitHelper {

    private static final int DEFAULT_TIMEOUT = 60;//Second

    public static m getRetrofit() {
        return initRetrofit();
    }

    private static m initRetrofit() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        m r = new m.a()
                .a(genericClient())
                .a(a.a())
                .a(RxJavaCallAdapterFactory.a())
                .a("http://" + UrlConstant.Base_Url)
                .a();
        return r;
    }

    public static m initPolling() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        m r = new m.a()
                .a(genericClient())
                .a(a.a())
                .a(RxJavaCallAdapterFactory.a())
                .a("http://" + UrlConstant.Base_Url + ":9090")
                .a();
        return r;
    }

    public static OkHttpClient genericClient() {
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .build();
        return httpClient;
    }

}
