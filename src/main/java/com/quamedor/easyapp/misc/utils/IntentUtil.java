/*
 * Builds an explicit intent that opens the given class with one string extra under key.
 */
package com.quamedor.easyapp.misc.utils;

import android.content.Context;
import android.content.Intent;

public class IntentUtil {
    public static Intent create(Context context, Class<?> clazz, String key, String value) {
        return new Intent(context, clazz).putExtra(key, value);
    }
}
