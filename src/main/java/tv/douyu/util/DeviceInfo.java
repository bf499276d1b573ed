/*
 * Builds the device identifier sent as the User-Device header: the stored UUID, "|v" and the app
 * version, Base64-encoded without line breaks.
 */
package tv.douyu.util;

import android.util.Base64;

import com.quamedor.easyapp.misc.helpers.PreferenceHelper;

import tv.douyu.common.config.AppConfig;

public class DeviceInfo {
    public static String getDeviceId() {
        String uuid;
        String deviceId;

        uuid = PreferenceHelper.getUUID() + "|v" + AppConfig.VERSION_NAME;
        deviceId = new String(Base64.encode(uuid.getBytes(), Base64.NO_WRAP));

        return deviceId;
    }
}
