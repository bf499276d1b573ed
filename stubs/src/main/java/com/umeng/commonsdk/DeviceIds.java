// Helper of the Umeng share/push and agoo stand-ins (no SDK class): ids made on this device.
package com.umeng.commonsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public final class DeviceIds {
    private DeviceIds() {
    }

    /**
     * Hex SHA-256 of this device's id (ANDROID_ID, else a UUID kept in prefs) joined with the parts,
     * so the same device and parts always give the same id.
     */
    public static String hash(Context context, String... parts) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            SharedPreferences prefs = app.getSharedPreferences("umeng_device", Context.MODE_PRIVATE);
            id = prefs.getString("uuid", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("uuid", id).apply();
            }
        }
        StringBuilder text = new StringBuilder(id);
        for (String part : parts) {
            text.append('|').append(part);
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
