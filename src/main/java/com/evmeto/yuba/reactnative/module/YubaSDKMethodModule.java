/*
 * Exposes app functions to React Native JavaScript as one native module: a persisted silent-update
 * flag, downloading and installing JS bundles, bundle reload and back navigation by broadcast,
 * login state, sharing, toasts, image upload and friend and chat actions. The hot-update path runs
 * in order: updateJsBundle in mode 0 stores success as the silent-update flag, JS later reads it
 * with checkSilentUpdate, calls installJsBundle, and can then call reloadJsBundle. Update progress
 * and results reach JS as device events through emitEvent rather than as callbacks. The flag lives
 * in the "react_update" preferences file, which getSilentUpdate and setSilentUpdate share.
 */
package com.evmeto.yuba.reactnative.module;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.evmeto.localbridge.interfaces.OnCheckListener;
import com.evmeto.yuba.Yuba;
import com.evmeto.yuba.bean.LoginUser;
import com.evmeto.yuba.bean.LvInfo;
import com.evmeto.message.log.DYLog;
import com.evmeto.yuba.reactnative.update.HotUpdateCallback;
import com.evmeto.yuba.reactnative.update.HotUpdateService;
import com.evmeto.yuba.util.SystemUtil;
import com.evmeto.yuba.util.ToastUtil;
import com.evmeto.yuba.util.VersionUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class YubaSDKMethodModule extends ReactContextBaseJavaModule {

    private DYLog logger = new DYLog(YubaSDKMethodModule.class.getSimpleName());
    private static final String COPY = "COPY";
    private static final String BROWSER = "BROWSER";

    public YubaSDKMethodModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mReactContext = reactContext;
    }

    private ReactApplicationContext mReactContext;

    @Override
    public boolean canOverrideExistingModule() {
        // Returning true lets this module replace another module registered under the same name
        // instead of failing registration.
        return true;
    }

    @Override
    public String getName() {
        // JavaScript finds this module in NativeModules by this exact string, so changing it
        // breaks every JS caller.
        return "YubaSDKMethodModule";
    }

    @ReactMethod
    public void checkSilentUpdate(Promise promise) {
        // Resolves with the stored flag, which is false when it has never been written.
        promise.resolve(getSilentUpdate(mReactContext));
    }

    @ReactMethod
    public void markSilentUpdate(boolean silentUpdate){
        // The value is written with apply(), so a checkSilentUpdate call right after this already
        // sees it, while the disk write happens later.
        setSilentUpdate(mReactContext, silentUpdate);

    }

    @ReactMethod
    public void getFetchParams(Callback callback){
        // The callback receives one map of four strings; js_version is the version of the bundle
        // that is installed now, and product_id is fixed.
        WritableMap mapArguments = Arguments.createMap();
        mapArguments.putString("js_version",getBundleVersion());
        mapArguments.putString("product_id","10001");
        mapArguments.putString("mobil_model", SystemUtil.getMode());
        mapArguments.putString("sdk_release", SystemUtil.getMobileOSVer());
        callback.invoke(mapArguments);
    }

    @ReactMethod
    public void updateJsBundle(String updateUrl, String md5, final int updateMode) {
        // updateMode is final so both callback methods can read it after this method returns; the
        // service decides when they fire.
        HotUpdateService.getInstance(mReactContext).hotUpdate(updateUrl, md5, updateMode, new HotUpdateCallback() {
            @Override
            public void onUpdateFinish(int updateState) {
                // mode 0: silent update; state 1: update finished successfully
                if(updateMode == 0){
                    markSilentUpdate(updateState == 1);
                }
                // Every finish is sent as a HotUpdateState event whatever the mode, with the int
                // state stored as a double because numbers in a WritableMap reach JS as doubles.
                WritableMap writableMap = Arguments.createMap();
                writableMap.putDouble("state",updateState);
                logger.d("HotUpdateState emitEvent updateState = " + updateState);
                emitEvent(writableMap,"HotUpdateState");
            }

            @Override
            public void onProgress(double progress,String stepTag) {
                // mode 1: immediate update, progress is reported to JS
                if(updateMode == 1){
                    WritableMap writableMap = Arguments.createMap();
                    writableMap.putDouble("progress",progress);
                    writableMap.putString("stepTag",stepTag);
                    logger.d("HotUpdateState emitEvent onProgress:"+stepTag+"→"+progress+"");
                    emitEvent(writableMap,"HotUpdateProgress");
                }
            }
        });
    }

    @ReactMethod
    public void installJsBundle(){
        // The finish state is reported as a SilentInstall event, separate from HotUpdateState, so
        // JS can tell an install apart from a download. Progress from this call is dropped.
        HotUpdateService.getInstance(mReactContext).silentUpdate(new HotUpdateCallback() {
            @Override
            public void onUpdateFinish(int updateState) {
                WritableMap writableMap = Arguments.createMap();
                writableMap.putDouble("state",updateState);
                logger.d("silentUpdate emitEvent state = " + updateState);
                emitEvent(writableMap, "SilentInstall");

            }

            @Override
            public void onProgress(double progress, String stepTag) {

            }
        });
    }

    @ReactMethod
    public void reloadJsBundle() {
        Intent intent = new Intent();
        intent.setAction("com.evtaria.action.reload");
        // The broadcast only requests a reload from whatever receiver is registered for this
        // action; the method returns without waiting.
        mReactContext.sendBroadcast(intent);

    }

    /**
     * 读取静默更新标记
     *
     */
    public boolean getSilentUpdate(Context ctx) {
        // Must use the same file name and key as setSilentUpdate, or the flag written there will
        // never be read here.
        SharedPreferences sp = ctx.getSharedPreferences("react_update", Context.MODE_PRIVATE);
        return sp.getBoolean("silent_update", false);
    }

    /**
     * 设置静默更新标记
     *
     */
    public void setSilentUpdate(Context ctx,boolean isSilent) {
        SharedPreferences sp = ctx.getSharedPreferences("react_update", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("silent_update", isSilent);
        // apply() updates the in-memory preferences at once and writes to disk asynchronously,
        // without reporting whether the write succeeded.
        editor.apply();
    }

    /**
     * 获取JSBundle版本号
     *
     */
    public String getBundleVersion() {
        return VersionUtil.getInstance(mReactContext).getCurrentVersion();
    }

    private void emitEvent(WritableMap params, String eventName){
        // JS listeners subscribed through DeviceEventEmitter under eventName receive params; with
        // no listener the event is dropped.
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).
                emit(eventName, params);
    }

    /**
     * 图片上传
     */
    @ReactMethod
    public void uploadLocalImage(String path, final Callback successCallback, final Callback failureCallback) {
        // A new JokeModule is made for each call, and its listener is set before createFile, so
        // the outcome of this upload goes to this call's success or failure callback.
        JokeModule jokeModule = new JokeModule(mReactContext);
        jokeModule.setOnImageUploadListener(new JokeModule.OnImageUploadListener() {
            @Override
            public void onSuccess(String message) {
                successCallback.invoke(message);

            }

            @Override
            public void onFailure(String message) {
                failureCallback.invoke(message);
            }
        });
        jokeModule.createFile(path);
    }


    /**
     * 返回娱吧
     */
    @ReactMethod
    public void backYuba() {
        logger.d("backYuba");
        Intent intent = new Intent();
        intent.setAction("com.evtaria.action.back");
        mReactContext.sendBroadcast(intent);
    }

    /**
     * 退出登录
     */
    @ReactMethod
    public void logoutJSNeedDeleteUser() {
        logger.d("logout");
        Yuba.logout(mReactContext);
    }

    /**
     * 检查登录
     */
    @ReactMethod
    public void checkLoginState(Promise promise) {
        logger.d("Login start checkLoginState");
        WritableMap params = Arguments.createMap();
        // When no user is logged in, or the stored user is null, the promise still resolves, with
        // an empty map, so JS must check for a token key rather than expect a rejection.
        if (LoginUser.isLogin(mReactContext)) {
            LoginUser user = LoginUser.getLoginUser(mReactContext);
            if (null != user) {
                params.putString("token", user.token);
                // uid is turned into a string by concatenation, so JS always receives text, for
                // example "12345".
                params.putString("uid", user.uid + "");
                params.putString("nickName", user.nickname);
            }
        }
        promise.resolve(params);
    }


    /**
     * 分享
     */
    @ReactMethod
    public void share(ReadableMap params) {
        logger.d("share start");
        ShareModule shareModule = new ShareModule(getCurrentActivity());
        String platform = null;
        ReadableMapKeySetIterator it = params.keySetIterator();

        // Keys are matched exactly and keys it does not know are ignored. If platform is never
        // sent, performShare receives null.
        while (it.hasNextKey()) {
            String key = it.nextKey();
            if ("shareTitle".equals(key)) {
                shareModule.setTitle(params.getString(key));
            }

            if ("shareContent".equals(key)) {
                shareModule.setContent(params.getString(key));
            }

            if ("shareUrl".equals(key)) {
                shareModule.setUrl(params.getString(key));
            }

            if ("shareImgUrl".equals(key)) {
                shareModule.setImageUrl(params.getString(key));
            }

            if ("platform".equals(key)) {
                platform = params.getString(key);
            }

        }

        shareModule.performShare(platform);
    }


    /**
     * 浏览器打开或者复制链接
     */
    @ReactMethod
    public void browserOrCopy(String label, String url) {

        ShareModule shareModule = new ShareModule(getCurrentActivity());

        // Labels are compared case-sensitively against the two constants; any other label,
        // including null, does nothing.
        if (BROWSER.equals(label)) {
            // 浏览器打开
            shareModule.openWithBrowser(url);
        } else if (COPY.equals(label)) {
            // 复制
            shareModule.copyUrl(url);
        }
    }


    /**
     * 微博授权，回调返回uid
     */
    @ReactMethod
    public void weiboUID(final Callback callback) {
        logger.d("auth start");
        AuthModule authModule = new AuthModule(getCurrentActivity());
        // The listener forwards the uid given to onComplete to the JS callback.
        authModule.setOnAuthListener(new AuthModule.OnAuthListener() {
            @Override
            public void onComplete(String uid) {
                callback.invoke(uid);
            }
        });


    }

    /**
     * Toast
     */
    @ReactMethod
    public void toast(ReadableMap map) {

        ReadableMapKeySetIterator it = map.keySetIterator();
        LvInfo lvInfo = new LvInfo();

        while (it.hasNextKey()) {
            String key = it.nextKey();
            // type is reset to -1 for each key, so a key that is not recognised matches no case in
            // the second switch and sets nothing. The first switch maps a key name to a number,
            // and the second calls the matching setter with a string or int read.
            int type = -1;
            try {
                switch (key) {
                    case "currentLevel":
                        type = 0;
                        break;
                    case "currentEx":
                        type = 1;
                        break;
                    case "totalEx":
                        type = 2;
                        break;
                    case "toastType":
                        type = 3;
                        break;
                    case "tid":
                        type = 4;
                        break;
                    case "addEx":
                        type = 5;
                        break;
                    case "toastTitle":
                        type = 6;
                        break;
                }
                switch (type) {
                    case 0: //currentLevel
                        lvInfo.setCurrentLevel(map.getString(key));
                        break;
                    case 1: //currentEx
                        lvInfo.setCurrentEx(map.getInt(key));
                        break;
                    case 2: //totalEx
                        lvInfo.setTotalEx(map.getInt(key));
                        break;
                    case 3: //toastType
                        lvInfo.setToastType(map.getString(key));
                        break;
                    case 4: //tid
                        lvInfo.setTid(map.getString(key));
                        break;
                    case 5: //addEx
                        lvInfo.setAddEx(map.getInt(key));
                        break;
                    case 6: //toastTitle
                        lvInfo.setToastTitle(map.getString(key));
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Fields that were never sent keep whatever LvInfo starts with.
        ToastUtil.showRnToast(getCurrentActivity(), lvInfo);
    }

    @ReactMethod
    public void isNetworkConnected(final Callback callback) {
        boolean networkConnected = SystemUtil.isNetworkConnected(getCurrentActivity());
        callback.invoke(networkConnected);
    }

    @ReactMethod
    public void getUnreadMsg() {
        Yuba.getUnReadCount();
    }

    @ReactMethod
    public void isFriend(String userId, final Callback callback) {
        logger.d("isFriend: userId = " + userId);
        // The listener is set on Yuba before the check starts, so the result comes back through
        // it; the JS callback receives "1" for a friend and "0" otherwise.
        Yuba.setFriendListener(new OnCheckListener() {
            @Override
            public void onCheckFinish(boolean isFriend) {
                logger.d("isFriend");
                if(callback!=null)
                    callback.invoke(isFriend?"1":"0");
            }
        });
        Yuba.isFriend(userId);
    }

    @ReactMethod
    public void addFriend(String userId) {
        logger.d("addFriend: userId = " + userId);
        Yuba.addFriend(mReactContext, userId);
    }

    @ReactMethod
    public void jump2Chat(String userId) {
        logger.d("jump2Chat: userId = " + userId);
        Yuba.chat(mReactContext, userId);
    }

    @ReactMethod
    public void jump2Mail() {
        logger.d("jump2Mail: userId = -1");
        Yuba.openIM(mReactContext);
    }

}
