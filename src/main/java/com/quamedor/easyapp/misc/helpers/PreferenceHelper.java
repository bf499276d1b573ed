/*
 * Each read and write fetches the default preferences of the application instance, so all calls
 * need the application created. Writes use apply, which changes the in-memory values at once, so
 * the next read sees them before they reach disk.
 */
package com.quamedor.easyapp.misc.helpers;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quamedor.easyapp.base.application.ApplicationFramework;
import com.quamedor.easyapp.misc.utils.StringUtil;

import java.util.UUID;

/**
 * Reads and writes the application's default shared preferences.
 */
public class PreferenceHelper {
    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(ApplicationFramework.getInstance());
    }

    public static String getMd5UUID() {
        // Hashes the same stored id, so the hash also stays the same for the installation.
        return StringUtil.toMD5(getUUID());
    }

    /**
     * The installation's id: made once and kept in the preferences.
     */
    public static synchronized String getUUID() {
        // Null marks a first run, since no default stands in for a missing id.
        String uuid = readString("uuid", null);

        // Synchronized so that two threads reading null at once cannot both create and store
        // different ids.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            writeString("uuid", uuid);
        }

        return uuid;
    }

    public static boolean readBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public static long readLong(String key, long defaultValue) {
        return preferences().getLong(key, defaultValue);
    }

    public static String readString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public static void writeBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static void writeLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    public static void writeString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
