/*
 * Reads and writes app settings in the private SharedPreferences file yuba_setting and answers
 * network questions through the context passed to setContext. setContext must run before any
 * getter or setter, since every preference and connectivity call goes through mContext; the
 * lifecycle hooks do nothing.
 */
package com.evmeto.yuba.service.settingservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evmeto.yuba.service.ServiceFactory;
import com.evmeto.yuba.util.SystemUtil;

/**
 * 设置: 保存在 yuba_setting 中(主题、无图模式)
 */
public class SettingImpl implements Setting {
    private static final String PREFS = "yuba_setting";
    private Context mContext;
    private ServiceFactory mFactory;

    @Override
    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public void setServiceFactory(ServiceFactory factory) {
        mFactory = factory;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onSave() {
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public String getTheme() {
        // Returns an empty string when no theme has been saved.
        return prefs().getString("setting_theme", "");
    }

    @Override
    public void setTheme(String theme) {
        // apply updates the in-memory value at once and writes to disk in the background, so
        // getTheme sees the new theme immediately.
        prefs().edit().putString("setting_theme", theme).apply();
    }

    @Override
    public boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both end in null, which reports not
        // connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @Override
    public boolean isNetworkConnected() {
        return SystemUtil.isNetworkConnected(mContext);
    }

    @Override
    public boolean isNoPhotoModeOpen() {
        // Reports false when the flag was never stored, so no-photo mode starts off.
        return prefs().getBoolean("setting_no_pic_mode", false);
    }
}
