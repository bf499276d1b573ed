/*
 * Hosts the React Native component "Yuba" and connects it to the rest of the app. In onCreate the
 * base class builds an ExtendReactActivityDelegate, which sets up bundle paths and starts React.
 * The activity then makes the status bar transparent, registers classes with the router, listens
 * for reload and back broadcasts, forwards a browser deep link as a delayed broadcast and starts a
 * low-memory listener. A reload broadcast rebuilds the React context from the bundle file in the
 * files directory. onDestroy unregisters the reload receiver and the JavaScript notification
 * receiver.
 */
package com.evmeto.yuba;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evmeto.yuba.bean.LoginUser;
import com.evmeto.message.log.DYLog;
import com.evmeto.yuba.reactnative.module.JsNotificationModule;
import com.evmeto.yuba.ui.activity.ImagePreviewActivity;
import com.evmeto.yuba.util.MemoryDog;
import com.facebook.react.JSCConfig;
import com.facebook.react.cxxbridge.JSBundleLoader;
import com.facebook.react.cxxbridge.JSCJavaScriptExecutor;
import com.facebook.react.cxxbridge.JavaScriptExecutor;
import com.umeng.socialize.UMShareAPI;
import com.evtaria.content.ActivityRouter;

import tv.douyu.control.activity.WebActivity;

import java.io.File;
import java.lang.reflect.Method;

public class MainActivity extends YuBaReactActivity {
    /**
     * Same key that the delegate's launch options use for the page type.
     */
    public static final String INIT_PAGE_TYPE = "init_type";
    /**
     * Both actions are handled only by ReloadReceiver; on API 33 and above it is registered as not
     * exported, so these broadcasts must come from inside the app.
     */
    public static final String ACTION_RELOAD_BUNDLE = "com.evtaria.action.reload";
    public static final String ACTION_BACK = "com.evtaria.action.back";

    private ReloadReceiver mReloadReceiver;

    private DYLog logger = new DYLog(MainActivity.class.getSimpleName());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The delegate's onCreate runs inside this call, so paths and React are set up before any
        // step below.
        super.onCreate(savedInstanceState);

        logger.d("native --> create main activity");

        //设置状态栏为透明色
        setTranslucentStatus();

        //向图文库注册图片预览页与登录用户类
        registerPhotoTextLibrary();

        //注册重载bundle的广播
        registerReloadBroadcast();

        //H5浏览器打开应用的回调
        registerBrowserAction();

        //登录注册，暂为空实现
        registerLogin();

        //注册低内存监听
        registerMemoryDog();
    }

    /**
     * Returns the name of the main component registered from JavaScript. This is used to schedule
     * rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        return "Yuba";
    }

    @Override
    protected ExtendReactActivityDelegate createReactActivityDelegate() {
        // Returning the extended delegate is what supplies the launch options and the bundle
        // directory setup.
        return new ExtendReactActivityDelegate(this, getMainComponentName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //注销重载bundle的广播
        unregisterReloadBroadcast();

        //卸载js通知receiver
        JsNotificationModule.unRegisterJsNotificationReceiver();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is also passed to the share library, after the base class has handled it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        logger.d("native --> back press, exit app");
        super.invokeDefaultOnBackPressed();
    }

    //设置状态栏为透明色
    private void setTranslucentStatus() {
        // From Lollipop the window draws the status bar background, which setStatusBarColor needs,
        // and the layout flags let content extend beneath the bar; KitKat only has the translucent
        // flag, and older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    //H5浏览器打开应用的回调
    private void registerBrowserAction() {
        Intent intent = getIntent();
        // Only VIEW intents that carry a URI are handled; any absent query parameter is put into
        // the broadcast as a null extra.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                final String page = uri.getQueryParameter("page");
                final String id = uri.getQueryParameter("id");
                final String extra = uri.getQueryParameter("extra");

                logger.d("yubaapp: open from web: page:" + page + " id:" + id);

                final Intent broad = new Intent("com.evmeto.yuba.web_open");
                broad.putExtra("page", page);
                broad.putExtra("id", id);
                broad.putExtra("extra", extra);

                // The broadcast goes out 3000 ms later on the main thread rather than at once;
                // broad is final so the runnable can capture it.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendBroadcast(broad);
                    }
                }, 3000);
            }
        }
    }

    //注册低内存监听，内存不足时发送广播
    private void registerMemoryDog() {
        // On low memory the listener only sends a broadcast; it frees nothing itself.
        MemoryDog.startListener(this, new MemoryDog.LowMemListener() {
            @Override
            public void onLowMem() {
                logger.d("MemoryDog: Wang Wang! Low memory!");
                Intent intent = new Intent("com.douyusdk.lowMem");
                sendBroadcast(intent);
            }
        });
    }

    //登录注册，暂为空实现
    private void registerLogin() {
    }

    //向图文库注册图片预览页与登录用户类
    private void registerPhotoTextLibrary() {
        ActivityRouter router = ActivityRouter.getInstance();
        // The router maps each code number to a class name, so these classes can be reached by
        // code.
        router.register(1002, ImagePreviewActivity.class.getName());
        router.register(1005, LoginUser.class.getName());
        // A post's video opens its play page, which VideoElement passes as "url".
        router.register(1003, WebActivity.class.getName());
    }

    //注册重载bundle的广播
    private void registerReloadBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_RELOAD_BUNDLE);
        filter.addAction(ACTION_BACK);

        mReloadReceiver = new ReloadReceiver();
        // From API 33 the export flag can be given, keeping other apps from delivering to this
        // receiver; earlier versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReloadReceiver, filter);
        }
    }

    private class ReloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The two actions are checked separately: reload swaps the bundle, while back acts as
            // if the user pressed back.
            if (action.equals(ACTION_RELOAD_BUNDLE)) {
                reloadJsBundle();
            }
            if (action.equals(ACTION_BACK)) {
                MainActivity.this.onBackPressed();
            }
        }
    }

    //注销重载bundle的广播
    private void unregisterReloadBroadcast() {
        // Null only if registerReloadBroadcast never ran.
        if (mReloadReceiver != null) {
            unregisterReceiver(mReloadReceiver);
        }
    }

    //重载js bundle
    private void reloadJsBundle() {
        // Built from the files directory rather than from HotUpdateService, so this path matches
        // only while the bundle directory is "js_bundle" and the file is index.android.bundle.
        String path = getFilesDir().getPath() + File.separator + "js_bundle/index.android.bundle";
        logger.d("native --> reloadJSBundleFile in running:" + path);
        try {
            // The method is reached by reflection on the implementation class by name; a missing
            // class or method is printed and swallowed, leaving the running bundle in place.
            Class clazz = Class.forName("com.facebook.react.XReactInstanceManagerImpl");
            Method declaredMethod = clazz.getDeclaredMethod("recreateReactContextInBackground", JavaScriptExecutor.Factory.class, JSBundleLoader.class);
            declaredMethod.setAccessible(true);
            // Creates a JSC executor with an empty config and a loader for the file, then
            // recreates the React context in the background from them.
            declaredMethod.invoke(getReactInstanceManager(), new JSCJavaScriptExecutor.Factory(JSCConfig.EMPTY.getConfigMap()), JSBundleLoader.createFileLoader(path));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
