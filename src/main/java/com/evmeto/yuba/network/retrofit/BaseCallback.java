/*
 * Turns Retrofit's two callbacks into a simpler pair: a successful response with a non-null body
 * goes to onResponses, while an HTTP error, an empty body or a network failure all end in the
 * no-argument onFailure.
 */
package com.evmeto.yuba.network.retrofit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * yuba: base callback
 *
 */
public abstract class BaseCallback<T> implements Callback<T> {

    public abstract void onResponses(T data);

    public abstract void onFailure();

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful() && response.body() != null) {
            onResponses(response.body());
        } else {
            onFailure();
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        t.printStackTrace();
        onFailure();
    }
}
