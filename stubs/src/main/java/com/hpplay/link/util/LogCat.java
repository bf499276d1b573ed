package com.hpplay.link.util;

import android.util.Log;

/**
 * Stand-in for the casting SDK's logger: writes to the Android log.
 */
public class LogCat {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
