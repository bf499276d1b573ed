// Stand-in for the Umeng push SDK's PushAgent: registration answers on the main looper with a
// device token made on this device.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.commonsdk.DeviceIds;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /** The token is 44 hex characters, the same for this app on this device. */
    public void register(final IUmengRegisterCallback callback) {
        final String token = DeviceIds.hash(context, "push", context.getPackageName()).substring(0, 44);
        handler.post(() -> callback.onSuccess(token));
    }

    /** No push server here to report the start to. */
    public void onAppStart() {
    }
}
