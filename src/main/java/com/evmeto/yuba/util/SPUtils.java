/*
 * Saves one value into the yuba_share_data preferences, choosing the typed setter by the value's
 * runtime class.
 */
package com.evmeto.yuba.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
    public static final String FILE_NAME = "yuba_share_data";

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor e = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        // Boolean, Integer, Long and Float keep their type. Anything else is stored as
        // String.valueOf, so the Double 2.5 becomes "2.5" and null becomes "null".
        if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) e.putInt(key, (Integer) value);
        else if (value instanceof Long) e.putLong(key, (Long) value);
        else if (value instanceof Float) e.putFloat(key, (Float) value);
        else e.putString(key, String.valueOf(value));
        e.apply();
    }
}
