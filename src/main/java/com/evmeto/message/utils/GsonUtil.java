/*
 * One shared Gson instance, created eagerly at class load and handed out to every caller.
 */
package com.evmeto.message.utils;

import com.google.gson.Gson;

public class GsonUtil {

    private static final GsonUtil INSTANCE = new GsonUtil();
    private final Gson mGson = new Gson();

    public static GsonUtil getINSTANCE() {
        return INSTANCE;
    }

    public Gson getGson() {
        return mGson;
    }
}
