// Stand-in for the Umeng share SDK's UMShareAPI: authorisation completes on the main looper with
// an id made for the platform and this device.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.commonsdk.DeviceIds;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final int ACTION_AUTHORIZE = 0;
    private static UMShareAPI instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * The user id (uid / openid / unionid) hashes this device's id with the platform and its app
     * id; the access token is kept for that user, as the SDK keeps a grant for its expires_in.
     */
    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        String user = DeviceIds.hash(activity, platform.name(), PlatformConfig.appId(platform));
        final Map<String, String> data = new HashMap<>();
        data.put("uid", user);
        data.put("openid", user);
        data.put("unionid", user);
        data.put("access_token", DeviceIds.hash(activity, user, "access_token"));
        data.put("expires_in", "7776000");
        handler.post(() -> listener.onComplete(platform, ACTION_AUTHORIZE, data));
    }

    /** Nothing is pending: authorisation and share answer without another activity. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
