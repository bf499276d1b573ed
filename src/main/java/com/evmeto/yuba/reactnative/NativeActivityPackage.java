/*
 * React Native package that registers one native module, YubaSDKPresentNativeView, built with the
 * given context. It adds no JavaScript modules and no view managers.
 */
package com.evmeto.yuba.reactnative;

import com.evmeto.yuba.reactnative.module.YubaSDKPresentNativeView;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * react native native activity package
 */
public class NativeActivityPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds a new module instance in a fixed-size list.
        return Arrays.<NativeModule>asList(
                new YubaSDKPresentNativeView(reactContext)
        );
    }

    @Override
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Empty, so this package contributes no native UI components.
        return Collections.emptyList();
    }
}
