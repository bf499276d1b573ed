/*
 * Checks that the Yuba React Native host is wired correctly under Robolectric without ever
 * starting the JS runtime. `setUp` points `nativeLibraryDir` at the files dir and initialises
 * Yuba. The first test reads the bundle path, view managers and native modules back from the host.
 * The second runs `MainActivity` on the host's instance manager, with its context-creation flag
 * forced so the root view attaches, and reads the events sent to JS from a `TestBridge` context.
 * `tearDown` unregisters the JS notification receiver and resets the static
 * `HOT_UPDATE_BUNDLE_PATH`, because both are static and would otherwise carry into the next test.
 */
package com.evmeto.yuba;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.evmeto.yuba.reactnative.TestBridge;
import com.evmeto.yuba.reactnative.module.JsNotificationModule;
import com.evmeto.yuba.reactnative.module.YubaSDKMethodModule;
import com.evmeto.yuba.reactnative.update.HotUpdateService;
import com.evmeto.yuba.ui.activity.ImagePreviewActivity;
import com.evtaria.content.ActivityRouter;
import com.evtaria.content.DetailGroup;
import com.facebook.react.LazyReactPackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.ViewManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tv.douyu.control.activity.WebActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The host is joined, not run: its instance manager is built with every package and bundle, and
 * MainActivity runs on it with the JS context never started (React Native's runtime is native).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.facebook.react.bridge",
        shadows = {TestBridge.ShadowArguments.class, TestBridge.ShadowReactBridge.class})
public class YubaHostTest {
    private final Application app = RuntimeEnvironment.getApplication();
    // Set only by the second test, which flips a private flag on it.
    private ReactInstanceManager manager;

    @Before
    public void setUp() {
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getPath();
        Yuba.initYubaApplication(app);
    }

    @After
    public void tearDown() {
        JsNotificationModule.unRegisterJsNotificationReceiver();
        // The first test points this static at an absolute folder; resetting it keeps later tests
        // on the default relative path.
        HotUpdateService.HOT_UPDATE_BUNDLE_PATH = "js_bundle";
    }

    @Test
    public void hostLoadsTheLocalBundleWithEveryModuleAndViewManager() throws Exception {
        File bundle = new File(app.getFilesDir(), "js_bundle/index.android.bundle");
        bundle.getParentFile().mkdirs();
        new FileWriter(bundle).append("//bundle").close();
        // The host takes its bundle from this folder, so the instance manager's bundle file must
        // be the `index.android.bundle` just written there.
        HotUpdateService.HOT_UPDATE_BUNDLE_PATH = bundle.getParent();
        ExtendReactNativeHost host = YubaApplication.getInstance().getReactNativeHost();
        assertEquals(bundle.getPath(), host.getReactInstanceManager().getJSBundleFile());

        // No activity and no registered native modules: the context is only needed to build the
        // view managers and modules.
        TestBridge bridge = new TestBridge(null, Collections.emptyMap());
        List<String> names = new ArrayList<>();
        for (ViewManager manager : host.getReactInstanceManager().createAllViewManagers(bridge.context)) {
            names.add(manager.getName());
        }
        assertTrue(names.containsAll(Arrays.asList("YubaSDKBlurryImage", "DYBNoteText", "RefreshLayoutAndroid", "RCTView")));
        names.clear();
        for (ReactPackage reactPackage : host.getPackages()) {
            // Lazy packages are skipped, so the names below come only from the other packages, in
            // package order.
            if (!(reactPackage instanceof LazyReactPackage)) {
                for (NativeModule module : reactPackage.createNativeModules(bridge.context)) names.add(module.getName());
            }
        }
        // The exact list fixes both the set of modules and their order.
        assertEquals(Arrays.asList("YubaSDKURLModule", "YubaSDKMethodModule", "JsNotificationModule", "YubaSDKPresentNativeView"), names);
        assertTrue(host.getPackages().get(0) instanceof MainReactPackage);
    }

    @Test
    public void mainActivityRegistersTheRouterForwardsDeepLinksAndGoesBack() throws Exception {
        // Marked as started, so the root view attaches without creating the native JS context.
        manager = YubaApplication.getInstance().getReactNativeHost().getReactInstanceManager();
        Field started = manager.getClass().getDeclaredField("mHasStartedCreatingInitialContext");
        started.setAccessible(true);
        // `mHasStartedCreatingInitialContext` is private, so reflection is the only way to set it.
        started.set(manager, true);
        TestBridge bridge = new TestBridge(null, Collections.emptyMap());
        new JsNotificationModule(bridge.context);

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("yuba://open?page=post&id=42"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, link).setup();
        // Registering the router happens during `MainActivity`'s setup, after which id 1002
        // resolves to `ImagePreviewActivity`.
        assertEquals(ImagePreviewActivity.class, ActivityRouter.getInstance().resolveClass(1002));
        DetailGroup post = new DetailGroup(controller.get());
        post.setContent("#[video,,http://v.example/play/7,http://v.example/7.swf,site]");
        // Clicking a video tag's source label opens `WebActivity` with the tag's play address as
        // the "url" extra.
        post.findViewById(R.id.tv_video_source).performClick();
        Intent video = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://v.example/play/7", video.getStringExtra("url"));
        // While `MainActivity` lives, the bundle path is absolute under the files dir; after
        // destroy it is back to "js_bundle".
        assertTrue(HotUpdateService.HOT_UPDATE_BUNDLE_PATH.startsWith(app.getFilesDir().getPath()));

        // Idling for up to 3 s lets the deep link's forward reach JS. The recorded emit call holds
        // the event name first and its params second.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        ReadableMap page = (ReadableMap) bridge.event("openPage")[1];
        assertEquals("post", page.getString("page"));
        assertEquals("42", page.getString("id"));

        new YubaSDKMethodModule(bridge.context).backYuba();
        // `backYuba` takes effect only once the main looper runs, and then finishes the activity.
        ShadowLooper.idleMainLooper();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertEquals("js_bundle", HotUpdateService.HOT_UPDATE_BUNDLE_PATH);
    }
}
