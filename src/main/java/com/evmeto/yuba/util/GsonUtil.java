/*
 * Holds one process-wide Gson instance, shared through getINSTANCE().getGson().
 */
package com.evmeto.yuba.util;

import com.google.gson.Gson;

public class GsonUtil {
    private static final GsonUtil INSTANCE = new GsonUtil();
    private final Gson gson = new Gson();

    public static GsonUtil getINSTANCE() {
        return INSTANCE;
    }

    public Gson getGson() {
        return gson;
    }
}
