/*
 * Singleton wrapper over the private preferences file named Message, reached through
 * MessageApplication.context. Each setter opens an editor and finishes with apply, so the change
 * shows in memory at once and is written to disk in the background. Getters fall back to false, an
 * empty string or 0 when a key is missing. The token is gated by a separate isTokenAvailable flag.
 */
package com.evmeto.message.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.evmeto.message.MessageApplication;

public class SharedPreferencesHelper {

    private static SharedPreferencesHelper mInstance;

    private SharedPreferencesHelper() {

    }

    public static SharedPreferencesHelper getInstance() {
        if (mInstance == null) {
            synchronized (SharedPreferencesHelper.class) {
                if (mInstance == null) {
                    mInstance = new SharedPreferencesHelper();
                }
            }
        }
        return mInstance;
    }

    public String getToken() {
        // Example: with a token stored as abc and the flag false or never set, this returns "";
        // only a true flag exposes abc.
        return isTokenAvailable() ? getString("token") : "";
    }

    public void setTokenAvailable(boolean isTokenAvailable) {
        setBoolean("isTokenAvailable", isTokenAvailable);
    }

    public boolean isTokenAvailable() {
        return getBoolean("isTokenAvailable");
    }

    public void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = MessageApplication.context.getSharedPreferences("Message"
                , Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        // apply neither blocks nor reports a failed disk write, so callers get no signal of
        // persistence.
        editor.apply();
    }

    public void setString(String key, String value) {
        SharedPreferences.Editor editor = MessageApplication.context.getSharedPreferences("Message"
                , Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void setInt(String key, int value) {
        SharedPreferences.Editor editor = MessageApplication.context.getSharedPreferences("Message"
                , Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public boolean getBoolean(String key) {
        return MessageApplication.context.getSharedPreferences("Message"
                , Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /**
     * A missing key gives "" rather than null, which is what the bean constructors receive for the
     * uid when none is stored.
     */
    public String getString(String key) {
        return MessageApplication.context.getSharedPreferences("Message"
                , Context.MODE_PRIVATE).getString(key, "");
    }

    public int getInt(String key) {
        return MessageApplication.context.getSharedPreferences("Message"
                , Context.MODE_PRIVATE).getInt(key, 0);
    }
}
