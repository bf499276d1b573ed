/*
 * Exposes account login, third-party sign-in, registration and token lookup to JavaScript. Each of
 * the four account methods stores the caller's callback in one shared field and posts a
 * LoginHelper call to the main thread. LoginHelper then reports back through this module's
 * onFailure, onNewUser or onSuccess, which build a map with an error flag and a data tag, invoke
 * the stored callback once and clear it. requestToken works apart from that field: it hands its
 * own callback to AccountManager.checkToken and answers with a map holding the token.
 */
package tv.douyu.reactnative;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.evmeto.yuba.Yuba;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.quamedor.easyapp.misc.helpers.PreferenceHelper;

import tv.douyu.control.singleton.DouyuTvPro;
import tv.douyu.model.bean.NewUser;
import tv.douyu.model.bean.ShortToken;
import tv.douyu.singleton.AccountManager;
import tv.douyu.wrapper.helper.LoginHelper;

public class TokenModule extends ReactContextBaseJavaModule implements LoginHelper.LoginCallback, LoginHelper.OAuthCallback, LoginHelper.RegisterCallback, LoginHelper.RegisterCheckCallback {
    /**
     * Holds the callback of the latest account request. A new request overwrites it, so only the
     * most recent caller is answered. It is cleared after one invoke because a React Native
     * callback may be invoked only once.
     */
    private Callback mCallback;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    public TokenModule (ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName () {
        return "TokenModule";
    }

    @ReactMethod
    public void loginCheck (final String account, final String password, Callback callback) {
        // The cast assumes the current activity is a FragmentActivity. With no activity attached,
        // the request is dropped and the callback is never invoked.
        final FragmentActivity activity = (FragmentActivity) getCurrentActivity();
        if (activity != null) {
            mCallback = callback;
            mHandler.post(new Runnable() {
                @Override
                public void run () {
                    LoginHelper.login(activity, account, password, TokenModule.this);
                }
            });
        }
    }

    @ReactMethod
    public void oauthLogin (final String provider, final String outId, final String accessToken, Callback callback) {
        final FragmentActivity activity = (FragmentActivity) getCurrentActivity();
        if (activity != null) {
            mCallback = callback;
            mHandler.post(new Runnable() {
                @Override
                public void run () {
                    // provider arrives from JavaScript as a string and is parsed only here, inside
                    // the posted Runnable on the main thread.
                    LoginHelper.oauthLogin(activity, Integer.parseInt(provider), outId, accessToken, TokenModule.this);
                }
            });
        }
    }

    @ReactMethod
    public void oauthRegister (final String provider, final String outId, final String accessToken, final String code, Callback callback) {
        final FragmentActivity activity = (FragmentActivity) getCurrentActivity();
        if (activity != null) {
            mCallback = callback;
            mHandler.post(new Runnable() {
                @Override
                public void run () {
                    LoginHelper.register(activity, Integer.parseInt(provider), outId, accessToken, code, TokenModule.this);
                }
            });
        }
    }

    @Override
    public void onFailure (String error) {
        // This is the only path that reports error 1. data is "error" and message carries the text
        // that LoginHelper supplied.
        if (mCallback != null) {
            WritableMap result = Arguments.createMap();
            result.putInt("error", 1);
            result.putString("data", "error");
            result.putString("message", error);
            mCallback.invoke(result);
            mCallback = null;
        }
    }

    @Override
    public void onNewUser (int provider, NewUser newUser) {
        // Reports a third-party account that has no linked user yet. The provider goes back as a
        // string, so 3 becomes "3", together with the union id and avatar from NewUser.
        if (mCallback != null) {
            WritableMap result = Arguments.createMap();
            result.putInt("error", 0);
            result.putString("data", "newUser");
            result.putString("provider", String.valueOf(provider));
            result.putString("union_id", newUser.getUnion_id());
            result.putString("avatar", newUser.getAvatar());
            mCallback.invoke(result);
            mCallback = null;
        }
    }

    @Override
    public void onSuccess () {
        // Before answering, a stored short token is formatted and passed to Yuba.login with the
        // device UUID. With no short token that step is skipped, but success is still reported.
        ShortToken shortToken = AccountManager.getInstance().getShortToken();
        if (shortToken != null) {
            Yuba.login(DouyuTvPro.getInstance(), AccountManager.formatToken(shortToken), PreferenceHelper.getUUID());
        }
        if (mCallback != null) {
            WritableMap result = Arguments.createMap();
            result.putInt("error", 0);
            result.putString("data", "success");
            mCallback.invoke(result);
            mCallback = null;
        }
    }

    @ReactMethod
    public void registerCheck (final String account, final String password, final String code, Callback callback) {
        final FragmentActivity activity = (FragmentActivity) getCurrentActivity();
        if (activity != null) {
            mCallback = callback;
            mHandler.post(new Runnable() {
                @Override
                public void run () {
                    LoginHelper.registerCheck(activity, account, password, code, TokenModule.this);
                }
            });
        }
    }

    @ReactMethod
    public void requestToken (final Callback callback) {
        // This method does not touch mCallback, so it does not displace a pending account request.
        // Failure and cancel both answer with a null token, which makes them look the same to
        // JavaScript. With no current activity, the callback is never invoked.
        Activity activity = getCurrentActivity();
        if (activity != null) {
            AccountManager.getInstance().checkToken(activity, new AccountManager.TokenCallback() {
                @Override
                public void onFailure2 () {
                    WritableMap result = Arguments.createMap();
                    result.putString("token", null);
                    callback.invoke(result);
                }

                @Override
                public void onSuccess2 (String data) {
                    WritableMap result = Arguments.createMap();
                    result.putString("token", data);
                    callback.invoke(result);
                }

                @Override
                public void onCancel () {
                    WritableMap result = Arguments.createMap();
                    result.putString("token", null);
                    callback.invoke(result);
                }
            });
        }
    }
}
