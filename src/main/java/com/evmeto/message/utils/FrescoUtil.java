package com.evmeto.message.utils;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

public class FrescoUtil {

    private static boolean sInitialized;

    /**
     * Initialises Fresco once for the process (the app and React Native share it).
     */
    public static synchronized void init(Context context) {
        if (!sInitialized) {
            Fresco.initialize(context.getApplicationContext());
            sInitialized = true;
        }
    }
}
