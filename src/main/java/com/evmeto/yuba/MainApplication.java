/*
 * Owns the app-wide React Native host and the service wrapper, and installs the crash handler at
 * startup. The host is built in a field initializer before onCreate, but the wrapper is built only
 * in onCreate. Until then getServiceFactory and getServiceWrapper return null and createService
 * does nothing.
 */
package com.evmeto.yuba;

import android.app.Application;

import com.evmeto.message.log.MyCrashHandler;
import com.evmeto.yuba.service.ServiceFactory;
import com.evmeto.yuba.service.ServiceWrapper;
import com.evmeto.yuba.ui.BaseFragmentActivity;

public class MainApplication extends Application {

    private final ExtendReactNativeHost mReactNativeHost = new ExtendReactNativeHost(this);
    private ServiceWrapper mServiceWrapper;

    @Override
    public void onCreate() {
        super.onCreate();

        init();
    }

    private void init() {
        mServiceWrapper = new ServiceWrapper(getApplicationContext());

        // 注册全局异常捕获类
        Thread.setDefaultUncaughtExceptionHandler(new MyCrashHandler(this));
    }

    public ServiceFactory getServiceFactory() {
        return mServiceWrapper != null ? mServiceWrapper.getServiceFactory() : null;
    }

    public ServiceWrapper getServiceWrapper() {
        return mServiceWrapper;
    }

    public void createService(BaseFragmentActivity activity) {
        if (mServiceWrapper != null) {
            // The activity is first created with the wrapper and only then recorded as a created
            // activity.
            mServiceWrapper.create(activity);
            mServiceWrapper.addCreatedActivity(activity);
        }
    }

    public ExtendReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }
}
