/*
 * Registers the app's custom React Native views. When React asks for view managers it returns a
 * blur image manager, a note text manager and a swipe refresh layout manager, and it contributes
 * no native or JavaScript modules. The Context given to the constructor and the React context
 * passed in by the framework both go to the note text manager.
 */
package com.evmeto.yuba.reactnative;

import android.content.Context;

import com.evmeto.yuba.reactnative.component.BlurryImage;
import com.evmeto.yuba.reactnative.component.ReactNoteTextManager;
import com.evmeto.yuba.reactnative.component.ReactSwipeRefreshLayoutManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * react native  component package
 *
 */
public class NativeViewManagerPackage implements ReactPackage {

    private Context mContext;
    private ReactApplicationContext mReactContext;

    public NativeViewManagerPackage(Context context) {

        this.mContext = context;

    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        mReactContext = reactContext;
        // A new set of managers is built on every call rather than reused.
        return Arrays.<ViewManager>asList(
                new BlurryImage(),
                new ReactNoteTextManager(mContext, mReactContext),
                new ReactSwipeRefreshLayoutManager(reactContext)
        );
    }

    @Override
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        return Collections.emptyList();
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
