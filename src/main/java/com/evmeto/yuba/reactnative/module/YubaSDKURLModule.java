/*
 * Builds request URLs for JavaScript and sets the host and version used to build them. url copies
 * the string values of a JS map into a HashMap, hands it with conditionUrl and prefix to
 * EncryptionUtil.getEncryptionString, and returns the result through successCallback, posted to
 * the main thread. setUrlPrefix and setBaseUrl write static fields on Const, so they affect any
 * code that reads those fields afterwards.
 */
package com.evmeto.yuba.reactnative.module;

import android.os.Handler;
import android.os.Looper;

import com.evmeto.message.log.DYLog;
import com.evmeto.yuba.util.Const;
import com.evmeto.yuba.util.EncryptionUtil;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.uimanager.IllegalViewOperationException;

import java.util.HashMap;
import java.util.Map;

public class YubaSDKURLModule extends ReactContextBaseJavaModule {

    private DYLog logger = new DYLog(YubaSDKURLModule.class.getSimpleName());
    /**
     * Bound to the main looper, so successCallback runs on the main thread and not on the thread
     * that called url.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public YubaSDKURLModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "YubaSDKURLModule";
    }

    @Override
    public boolean canOverrideExistingModule() {
        return true;
    }

    @ReactMethod
    public void url(String url, ReadableMap map, String conditionUrl, final String prefix, Callback onDataCallback, final Callback successCallback) {
        try {
            logger.d("params" + map.toString());

            Map<String, String> params = new HashMap<>();
            ReadableMapKeySetIterator it = map.keySetIterator();
            while (it.hasNextKey()) {
                String key = it.nextKey();
                logger.d("add paramsKey:" + key);
                // Every value is read as a string, so JS must send all parameters as strings; a
                // repeated key cannot occur because the values come from map keys.
                params.put(key, map.getString(key));
            }

            final String urlStr = EncryptionUtil.getEncryptionString(url, params, conditionUrl, prefix);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    successCallback.invoke(urlStr);
                }
            });

        }catch (IllegalViewOperationException e){
            onDataCallback.invoke(e.getMessage());
        }

    }

    /**
     * 设置host
     * @param prefix host
     */
    @ReactMethod
    public void setUrlPrefix(String prefix){
        // This writes a static field, so the new host applies, process-wide, to code that reads
        // Const.DYURL.prefix after this call.
        Const.DYURL.prefix = prefix ;
        logger.d("Const.prefix = " + prefix);
    }

    /**
     * 设置host和version
     * @param prefix host
     * @param versionStr version
     * @param fromAuth 写入 Const.NATIVE_AUTH
     */
    @ReactMethod
    public void setBaseUrl(String prefix, String versionStr, boolean fromAuth) {
        Const.DYURL.prefix = prefix ;
        Const.DYURL.version = versionStr;

        // The flag is stored on Const together with the host and version, so all three change in
        // the same call.
        Const.NATIVE_AUTH = fromAuth;
        logger.d("Const.prefix: host = " + prefix+", version = " + versionStr + ", nativeAuth = " + fromAuth);

    }


}
