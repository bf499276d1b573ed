/*
 * Reads one value from the "yuba_setting" preferences file and picks the typed getter from the
 * runtime type of the default. A default of any other type, or a null default, returns null.
 */
package com.evtaria.content.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper2 {

    /**
     * Public and not final, so changing it moves every later read to a different preferences file.
     */
    public static String prefsName = "yuba_setting";

    public static Object getPreference(Context cxt, String preference, Object def) {
        SharedPreferences sPrph = cxt.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (def instanceof String) {
            return sPrph.getString(preference, (String) def);
        } else if (def instanceof Integer) {
            // SharedPreferences throws ClassCastException when the stored value under this key has
            // a different type than the default.
            return sPrph.getInt(preference, (Integer) def);
        } else if (def instanceof Boolean) {
            return sPrph.getBoolean(preference, (Boolean) def);
        } else if (def instanceof Float) {
            return sPrph.getFloat(preference, (Float) def);
        } else if (def instanceof Long) {
            return sPrph.getLong(preference, (Long) def);
        }
        return null;
    }

}
