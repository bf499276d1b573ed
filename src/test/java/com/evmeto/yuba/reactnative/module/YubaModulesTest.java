package com.evmeto.yuba.reactnative.module;

import android.app.Activity;
import android.os.Looper;

import com.evmeto.yuba.reactnative.TestBridge;
import com.evmeto.yuba.util.Const;
import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.facebook.react.bridge",
        shadows = {TestBridge.ShadowArguments.class, TestBridge.ShadowReactBridge.class})
public class YubaModulesTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final TestBridge bridge = new TestBridge(activity, Collections.emptyMap());

    @Test
    public void urlModuleSignsTheRequestAndSetsTheHost() throws Exception {
        YubaSDKURLModule module = new YubaSDKURLModule(bridge.context);
        module.url("/post/list", JavaOnlyMap.of("tid", "12", "page", "2"), "1500000000", "get",
                bridge.callback(), bridge.callback());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(md5("GET&/post/list&page=2&tid=12&1500000000")), bridge.results);

        String prefix = Const.DYURL.prefix, version = Const.DYURL.version;
        module.setBaseUrl("127.0.0.1:8080", "2.1", false);
        try {
            assertEquals("127.0.0.1:8080", Const.DYURL.prefix);
            assertEquals("2.1", Const.DYURL.version);
            assertFalse(Const.NATIVE_AUTH);
        } finally {
            module.setBaseUrl(prefix, version, true);
        }
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
