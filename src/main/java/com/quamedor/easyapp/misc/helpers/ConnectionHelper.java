package com.quamedor.easyapp.misc.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The last seen network state, updated by {@link #checkConnection(Context)}.
 */
public class ConnectionHelper {
    public static boolean wifiConnected;
    public static boolean mobileConnected;

    /**
     * Reads the active network and returns whether any is connected.
     */
    public static boolean checkConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        boolean connected = info != null && info.isConnected();

        wifiConnected = connected && info.getType() == ConnectivityManager.TYPE_WIFI;
        mobileConnected = connected && info.getType() == ConnectivityManager.TYPE_MOBILE;

        return connected;
    }
}
