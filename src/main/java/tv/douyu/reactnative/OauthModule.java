/*
 * Runs third-party login for QQ, Weibo (SINA) and WeChat through ShareHelper, and acts as its own
 * UMAuthListener. Each oauth method stores the JavaScript callback and posts the authorize call to
 * the main thread. Later, onComplete, onCancel or onError reports to that stored callback once and
 * clears it. Toasts for progress and failure are also posted to the main looper. The flow depends
 * on one pending request at a time, held in shared module state.
 */
package tv.douyu.reactnative;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.quamedor.easyapp.misc.widgets.toast.Toaster;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import tv.douyu.core.ShareHelper;

public class OauthModule extends ReactContextBaseJavaModule implements UMAuthListener {
    /**
     * Holds at most one pending callback. Starting a second login before the first finishes
     * overwrites it, and the earlier callback is then never invoked.
     */
    private Callback mCallback;
    /**
     * Bridge methods and SDK listener calls can arrive off the main thread, so UI work such as
     * authorize and toasts is posted here.
     */
    private Handler  mHandler = new Handler(Looper.getMainLooper());

    public OauthModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "OauthModule";
    }

    @ReactMethod
    public void oauthQq(Callback callback) {
        final Activity activity = getCurrentActivity();

        // With no current activity the callback is neither stored nor invoked.
        if (activity != null) {
            mCallback = callback;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The module itself is passed as the listener, which routes the result to
                    // onComplete, onCancel or onError below.
                    ShareHelper.authorize(activity, SHARE_MEDIA.QQ, OauthModule.this);
                }
            });
        }
    }

    @ReactMethod
    public void oauthWeibo(Callback callback) {
        final Activity activity = getCurrentActivity();

        if (activity != null) {
            mCallback = callback;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ShareHelper.authorize(activity, SHARE_MEDIA.SINA, OauthModule.this);
                }
            });
        }
    }

    @ReactMethod
    public void oauthWeixin(Callback callback) {
        final Activity activity = getCurrentActivity();

        if (activity != null) {
            mCallback = callback;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ShareHelper.authorize(activity, SHARE_MEDIA.WEIXIN, OauthModule.this);
                }
            });
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {
        // Hides any progress toast and reports error 1 with data "canceled"; the user message goes
        // under key "m" here, not "message" as in onError.
        final Activity activity = getCurrentActivity();

        // If no activity is current when the event arrives, the stored callback is left in place
        // and not invoked.
        if (activity != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toaster.hide(activity);
                }
            });
            if (mCallback != null) {
                WritableMap writableMap = Arguments.createMap();

                writableMap.putInt("error", 1);
                writableMap.putString("data", "canceled");
                writableMap.putString("m", "用户取消第三方授权！");
                mCallback.invoke(writableMap);
                // A React Native callback may be invoked only once, so it is cleared to keep a
                // later listener event from calling it again.
                mCallback = null;
            }
        }
    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> valueMap) {
        final FragmentActivity activity = (FragmentActivity) getCurrentActivity();

        if (activity != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A duration of -1 keeps the toast up until it is hidden, matching
                    // DURATION_INFINITE in ToasterModule.
                    Toaster.show(activity, "正在登录…", -1L);
                }
            });
            if (mCallback != null) {
                String provider;
                String union_id = null;
                String access_token = null;

                // Maps the platform to a provider code: QQ "1", SINA "4", WEIXIN "3", and any
                // other "0" with null union_id and access_token.
                switch (share_media) {
                    case QQ:
                        provider = "1";
                        union_id = valueMap.get("openid");
                        access_token = valueMap.get("access_token");
                        break;
                    case SINA:
                        provider = "4";
                        union_id = valueMap.get("uid");
                        access_token = valueMap.get("access_key");
                        // The Weibo token is read from access_key, falling back to access_token
                        // when that is missing or empty.
                        if (TextUtils.isEmpty(access_token)) {
                            access_token = valueMap.get("access_token");
                        }
                        break;
                    case WEIXIN:
                        provider = "3";
                        union_id = valueMap.get("unionid");
                        access_token = valueMap.get("access_token");
                        break;
                    default:
                        provider = "0";
                        break;
                }
                // Success is reported as error 0 with data "oauth", plus provider, union_id and
                // access_token, any of which may be null.
                WritableMap writableMap = Arguments.createMap();

                writableMap.putInt("error", 0);
                writableMap.putString("data", "oauth");
                writableMap.putString("provider", provider);
                writableMap.putString("union_id", union_id);
                writableMap.putString("access_token", access_token);
                mCallback.invoke(writableMap);
                mCallback = null;
            }
        }
    }

    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        // Shows a retry toast and reports error 1 with data "error". If no activity is current,
        // the callback stays pending.
        final Activity activity = getCurrentActivity();

        if (activity != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toaster.show(activity, "登录出错，请重试！");
                }
            });
            if (mCallback != null) {
                WritableMap writableMap = Arguments.createMap();

                writableMap.putInt("error", 1);
                writableMap.putString("data", "error");
                writableMap.putString("message", "无法取得第三方授权！");
                mCallback.invoke(writableMap);
                mCallback = null;
            }
        }
    }
}
