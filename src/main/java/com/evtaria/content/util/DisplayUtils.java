/*
 * Display and network helpers: screen width and density from the display metrics, the active
 * network type, and an image quality code derived from it.
 */
package com.evtaria.content.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class DisplayUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * 图片质量: 1 为大图(Wi-Fi 下), 2 为小图
     */
    public static int getImageQuality(Context context) {
        // Only Wi-Fi gives 1; mobile data and no connection (-1) both give 2.
        return getNetworkType(context) == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    /**
     * 当前网络类型(ConnectivityManager.TYPE_*), 无网络时为 -1
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // The result is -1 when the service is missing, no network is active, or the active one is
        // not connected; otherwise it is the ConnectivityManager.TYPE_* value.
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
