/*
 * Small stateless helpers reading time, device build info, network state and screen density, and
 * formatting the API's Accept header.
 */
package com.evmeto.message.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class SystemUtil {

    /**
     * Current time in seconds, as the API's dy-timestamp.
     */
    public static String getTimeStamp() {
        // Integer division drops the milliseconds, e.g. 1700000000999 ms gives "1700000000".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String getMode() {
        return Build.MODEL;
    }

    public static String getMobileOSVer() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Accept header naming the API version, e.g. "application/vnd.msg.service.example.v1+json".
     */
    public static String getAccept(String host, String ver) {
        // E.g. host "msg" and ver "2" give "application/vnd.msg.v2+json".
        return "application/vnd." + host + ".v" + ver + "+json";
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No connectivity service and no active network both count as disconnected.
        return info != null && info.isConnected();
    }

    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
