// Stand-in for the Umeng/agoo Huawei push channel: registration keeps a token made on this device.
package org.android.agoo.huawei;

import android.content.Context;

import com.umeng.commonsdk.DeviceIds;

public class HuaWeiRegister {
    public static void register(Context context) {
        context.getSharedPreferences("agoo", Context.MODE_PRIVATE).edit()
                .putString("huawei_token", DeviceIds.hash(context, "huawei", context.getPackageName())).apply();
    }
}
