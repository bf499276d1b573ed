package com.evmeto.yuba.util;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 系统内存不足时通知 LowMemListener
 */
public class MemoryDog {

    public interface LowMemListener {
        void onLowMem();
    }

    public static void startListener(Context context, final LowMemListener listener) {
        context.getApplicationContext().registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                if (level >= TRIM_MEMORY_RUNNING_LOW) listener.onLowMem();
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            @Override
            public void onLowMemory() {
                listener.onLowMem();
            }
        });
    }
}
