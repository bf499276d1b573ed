/*
 * Resolves a color resource to its ARGB int through ContextCompat, one call for every platform
 * version.
 */
package com.quamedor.easyapp.misc.utils;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;

public class ResourceUtil {
    public static int getColor(Context context, @ColorRes int id) {
        return ContextCompat.getColor(context, id);
    }
}
