package com.evtaria.content.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper2 {

    public static String prefsName = "yuba_setting";

    /**
     * The type of def picks the getter. A null def or an unlisted type returns null. A value
     * stored under the key with another type makes the getter throw ClassCastException.
     */
    public static Object getPreference(Context cxt, String preference, Object def) {
        SharedPreferences sPrph = cxt.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (def instanceof String) {
            String value = sPrph.getString(preference, (String) def);
            return value;
        } else if (def instanceof Integer) {
            int value = sPrph.getInt(preference, (Integer) def);
            return value;
        } else if (def instanceof Boolean) {
            boolean value = sPrph.getBoolean(preference, (Boolean) def);
            return value;
        } else if (def instanceof Float) {
            float value = sPrph.getFloat(preference, (Float) def);
            return value;
        } else if (def instanceof Long) {
            long value = sPrph.getLong(preference, (Long) def);
            return value;
        }
        return null;
    }

}
