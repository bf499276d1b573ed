/*
 * Registers the app's native bridge modules with React Native. createNativeModules builds a new
 * instance of each of the seven listed modules around the given context. The package adds no
 * JavaScript modules and no view managers, so both of those methods return empty lists.
 */
package tv.douyu.reactnative;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MainReactPackage2 implements ReactPackage {
    public MainReactPackage2 () {
    }

    @Override
    public List<Class<? extends JavaScriptModule>> createJSModules () {
        return Collections.emptyList();
    }

    @Override
    public List<NativeModule> createNativeModules (ReactApplicationContext reactContext) {
        // Every module gets the same reactContext, and a new set of modules is built each time the
        // bridge asks for them.
        return Arrays.<NativeModule>asList(
                new IntentModule(reactContext),
                new EncryptionModule(reactContext),
                new DotModule(reactContext),
                new OauthModule(reactContext),
                new ToasterModule(reactContext),
                new TokenModule(reactContext),
                new RequestModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers (ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
