/*
 * Each call registers a separate ComponentCallbacks2 on the application context. Nothing here
 * removes one.
 */
package com.evmeto.yuba.util;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Watches the system's memory warnings for the whole application and tells the listener when
 * memory runs low.
 */
public class MemoryDog {

    public interface LowMemListener {
        void onLowMem();
    }

    public static void startListener(Context context, final LowMemListener listener) {
        context.getApplicationContext().registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                // Fires for RUNNING_LOW (10) and above, except UI_HIDDEN (20). Levels 10, 15, 40,
                // 60 and 80 call the listener, while 5 and 20 do not.
                if (level >= TRIM_MEMORY_RUNNING_LOW && level != TRIM_MEMORY_UI_HIDDEN) {
                    listener.onLowMem();
                }
            }

            @Override
            public void onLowMemory() {
                // onLowMemory always calls the listener.
                listener.onLowMem();
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }
        });
    }
}
