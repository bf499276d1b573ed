/*
 * Holds event id constants for statistics and builds a JSON description of the device.
 * getDeviceInfo reads the Wi-Fi MAC, then picks a device id by falling back from the telephony id
 * to the MAC, and from the MAC to the secure Android id. The singleton holds no state.
 */
package com.evmeto.message.module;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONObject;

public class UmengStatistics {
    public static final String ID_PV = "pv";

    public static final String ID_INDEX_CLICK = "index_click";
    public static final String ID_SQUARE_CLICK = "square_click";
    public static final String ID_PERSONAL_CLICK = "personal_click";
    public static final String ID_POST_BTN = "post_btn";
    public static final String ID_POST_PUBLISH = "post_publish";
    public static final String ID_LOGIN_CLICK = "login_click";
    public static final String ID_HOT_UPDATE_EXC = "hot_update_exception";


    private static UmengStatistics umengStatistics;

    private UmengStatistics() {
    }

    public static synchronized UmengStatistics getInstance() {
        if (umengStatistics == null) {
            synchronized (UmengStatistics.class) {
                if (umengStatistics == null) {
                    umengStatistics = new UmengStatistics();
                }
            }
        }
        return umengStatistics;
    }

    public static String getDeviceInfo(Context context) {
        try {
            JSONObject json = new JSONObject();

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            String mac = wifi.getConnectionInfo().getMacAddress();
            // JSONObject.put with a null value removes the key, so a null MAC leaves "mac" out of
            // the result.
            json.put("mac", mac);
            String deviceId = tm.getDeviceId();
            // The MAC replaces the telephony id only when that id is empty. The Android id is read
            // only when the MAC is empty too.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = mac;
            }
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", deviceId);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
