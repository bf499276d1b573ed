/*
 * Static entry points for the host app. start opens MainActivity with an initial page type and
 * parameters, which are passed through static fields of ExtendReactActivityDelegate.
 * initYubaApplication sets up the shared YubaApplication and subscribes to bridge events on the
 * bus. login and logout update the stored login state and the message module, and the remaining
 * methods forward directly to LocalBridge. initYubaApplication should run before start, because
 * the React activity delegate reads its host from YubaApplication.
 */
package com.evmeto.yuba;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evmeto.localbridge.LocalBridge;
import com.evmeto.localbridge.bean.Bridge;
import com.evmeto.localbridge.interfaces.OnCheckListener;
import com.evmeto.localbridge.interfaces.OnLoginListener;
import com.evmeto.localbridge.interfaces.OnNewMsgListener;
import com.evmeto.localbridge.utils.BridgeRxBus;
import com.evmeto.message.Message;
import com.evmeto.yuba.bean.LoginUser;
import com.evmeto.yuba.service.LoginManagerImpl;

import rx.functions.Action1;

public class Yuba {
    private static final String TAG = Yuba.class.getName();
    public static final String FID = "fid";
    /**
     * Time in milliseconds of the last accepted login; the initial 0 lets the first call through.
     */
    private static long lastLoginTime = 0L;

    /**
     * The page type and bundle go into static fields rather than the intent, so each call
     * overwrites the values set by the previous one.
     */
    public static void start(Context context, int type, Bundle bundle) {
        Intent intent = new Intent(context, MainActivity.class);
        ExtendReactActivityDelegate.INIT_PAGE_TYPE = type;
        ExtendReactActivityDelegate.INIT_PAGE_PARAMS = bundle;
        context.startActivity(intent);
    }


    public static void initYubaApplication(Application context) {
        YubaApplication.getInstance().init(context);
        // The returned subscription is not kept, so each call to initYubaApplication adds another
        // handler for the same bridge events.
        BridgeRxBus.getInstance().toObservable(Bridge.class).subscribe(new Action1<Bridge>() {
            @Override
            public void call(Bridge bridge) {
                // 1000: 打开鱼吧
                if (bridge.type == 1000) {
                    bridge.context.startActivity(new Intent(bridge.context, MainActivity.class));
                }
            }
        });
    }


    /**
     * 登录
     * 限制登录的发送间隔为 21秒
     */
    public static void login(Context context, final String token, final String appId) {

        // A call within 21,000 ms of the last accepted one is ignored without any error. This
        // includes a call with an empty token, which throws only when it falls outside the window.
        if (System.currentTimeMillis() - lastLoginTime > 1000 * 21) {
            if (TextUtils.isEmpty(token)) {
                throw new NullPointerException("token is null");
            }
            new LoginManagerImpl().login(context, token);
            Message.login(token, appId);
            // Only an accepted call starts a new window: calls at 0 s and 15 s, the second is
            // ignored, and the next call after 21 s is accepted.
            lastLoginTime = System.currentTimeMillis();
        }
    }

    /**
     * 本地退出登录
     */
    public static void logout(Context context) {
        // Only marks the stored token as unavailable and leaves the token string in preferences;
        // after this, getToken returns an empty string.
        LoginUser.setTokenAvailable(context, false);
        Message.logout();
        context.sendBroadcast(new Intent("com.douyusdk.logout"));
    }

    public static void openYuba(Context context) {
		LocalBridge.openYuba(context);
    }

    public static void isFriend(String uid) {
		LocalBridge.isFriend(uid);
    }

    public static void getUnReadCount() {
        LocalBridge.getNewMsgCount();
    }

    public static void addFriend(Context context, String uid) {
		LocalBridge.addFriend(context, uid);
    }

    public static void chat(Context context, String uid) {
		LocalBridge.chat(context, uid);
    }

    public static void openIM(Context context) {
		LocalBridge.openIM(context);
    }

    public static void setFriendListener(OnCheckListener onCheckListener) {
		LocalBridge.setFriendListener(onCheckListener);
    }

    public static void setNewMsgListener(OnNewMsgListener onNewMsgListener) {
		LocalBridge.setNewMsgListener(onNewMsgListener);
    }

    public static void requestLogin(Context context) {
		LocalBridge.requestLogin(context);
    }

    public static void setLoginListener(OnLoginListener onLoginListener) {
		LocalBridge.setLoginListener(onLoginListener);
    }

}
