/*
 * Static helpers that gather request and device values: an Accept header string, device model, OS
 * release, a seconds timestamp, the secure device id, screen density and whether a network is
 * connected.
 */
package com.evmeto.yuba.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

public class SystemUtil {

    /**
     * 请求头 Accept: 带上接口的 host 与版本
     */
    public static String getAccept(String host, String version) {
        // Example: host "abc" and version "2" give "application/vnd.abc.v2+json".
        return "application/vnd." + host + ".v" + version + "+json";
    }

    public static String getMode() {
        return Build.MODEL;
    }

    public static String getMobileOSVer() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 秒级时间戳
     */
    public static String getTimeStamp() {
        // Integer division drops the milliseconds, so 12345678 ms gives "12345".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null id becomes "", so callers never get null.
        return id == null ? "" : id;
    }

    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // False when the service is missing, there is no active network, or it is not connected.
        return info != null && info.isConnected();
    }
}
