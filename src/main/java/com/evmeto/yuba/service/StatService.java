/*
 * Reports analytics events. Each onEvent overload first logs the event id, any attribute map and a
 * device description, then forwards the event to MobclickAgent. One lazily created instance is
 * shared through getInstance. getDeviceInfo builds a small JSON text with the Wi-Fi MAC address
 * and a device id. The class also holds the event id constants that callers pass as id.
 */
package com.evmeto.yuba.service;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evmeto.message.log.DYLog;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.json.JSONObject;

public class StatService {

    private static StatService statService;
    private DYLog logger = new DYLog("StatService");

    private StatService() {
    }

    /**
     * The instance is created lazily under the class lock; the first caller creates it and every
     * later caller gets the same object.
     */
    public static synchronized StatService getInstance() {
        if (statService == null) {
            synchronized (StatService.class) {
                if (statService == null) {
                    statService = new StatService();
                }
            }
        }
        return statService;
    }


    public void onEvent(Context context, String id, String label) {
        // The label overload passes null here, so onPreEvent skips logging a map.
        onPreEvent(context, id, null);
        MobclickAgent.onEvent(context, id, label);
    }

    public void onEvent(Context context, String id, Map<String, String> m) {
        onPreEvent(context, id, m);
        MobclickAgent.onEvent(context, id, m);
    }

    private void onPreEvent(Context context, String id, Map<String, String> m) {
        logger.d("StatService:" + id);
        if (m != null) {
            logger.d("m:" + m.toString());
        }
        logger.d("deviceInfo:" + getDeviceInfo(context));
    }


    /**
     * device_id falls back in order: the telephony device id, then the Wi-Fi MAC, then the
     * Settings.Secure ANDROID_ID, each used only when the one before is null or empty by
     * TextUtils.isEmpty. Any exception, such as a SecurityException for a missing permission,
     * makes this return null, and onPreEvent then logs the text null.
     */
    public static String getDeviceInfo(Context context) {
        try {
            JSONObject json = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = tm.getDeviceId();
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }
            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(
                        context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 统计点
     */

    /**
     * pv
     */
    public static final String ID_PV = "pv";

    /**
     * 圈子页发动态
     */
    public static final String ID_POST_BTN = "post_btn";

    /**
     * 发动态页按钮点击
     */
    public static final String ID_POST_PUBLISH = "post_publish";

    /**
     * 首页通知请求异常
     */
    public static final String ID_HOT_UPDATE_EXC = "hot_update_exception";

    /**
     * 首次登录
     */
    public static final String ID_LOGIN_CLICK = "login_click";

    /**
     * 指数页点击
     */
    public static final String ID_INDEX_CLICK = "index_click";

    /**
     * 广场页点击
     */
    public static final String ID_SQUARE_CLICK = "square_click";

    /**
     * 个人页点击
     */
    public static final String ID_PERSONAL_CLICK = "personal_click";
}
