// Stand-in for the Umeng/agoo Xiaomi push channel: registration keeps a token made on this device.
package org.android.agoo.xiaomi;

import android.content.Context;

import com.umeng.commonsdk.DeviceIds;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
        context.getSharedPreferences("agoo", Context.MODE_PRIVATE).edit()
                .putString("xiaomi_token", DeviceIds.hash(context, "xiaomi", appId)).apply();
    }
}
