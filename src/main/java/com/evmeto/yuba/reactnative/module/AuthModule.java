/*
 * Runs a Sina Weibo OAuth login through the Umeng share SDK and hands the resulting uid to one
 * registered listener. Registering the listener immediately starts authorization, so
 * setOnAuthListener is the entry point. Results arrive at umAuthListener, which shows a toast for
 * success, failure or cancel. The context must be an Activity, because onAuth casts it.
 */
package com.evmeto.yuba.reactnative.module;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class AuthModule {
    private Context mContext;
    private UMShareAPI mShareAPI;
    private OnAuthListener mOnAuthListener;

    public AuthModule(Context context) {
        mContext = context;
        mShareAPI = UMShareAPI.get(mContext);
    }

    public void setOnAuthListener(OnAuthListener listener) {
        mOnAuthListener = listener;
        // The listener is stored before authorization starts, so a completion can already reach
        // it.
        onAuth();
    }

    public void onAuth() {
        mShareAPI.doOauthVerify((Activity) mContext, SHARE_MEDIA.SINA, umAuthListener);
    }

    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Toast.makeText(mContext, "Authorize succeed", Toast.LENGTH_SHORT).show();
            if (mOnAuthListener != null) {
                // The value handed to onComplete as its token argument is the "uid" entry of the
                // result map; it is null when that key is absent.
                String uid = data.get("uid");
                mOnAuthListener.onComplete(uid);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(mContext, "Authorize fail", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(mContext, "Authorize cancel", Toast.LENGTH_SHORT).show();
        }
    };

    public interface OnAuthListener {
        void onComplete(String token);
    }
}
