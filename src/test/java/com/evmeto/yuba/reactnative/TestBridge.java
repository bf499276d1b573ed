package com.evmeto.yuba.reactnative;

import android.app.Activity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactBridge;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Calls native modules the way the bridge does, without React Native's native libraries: a
 * catalyst instance whose JS modules record their calls ("emit", "receiveEvent", ...), and
 * the shadows below: Arguments' maps are Java-only and ReactBridge loads no library. Tests using it
 * run with {@code @Config(instrumentedPackages = "com.facebook.react.bridge", shadows =
 * {TestBridge.ShadowArguments.class, TestBridge.ShadowReactBridge.class})}.
 */
public class TestBridge {
    public final List<Object[]> jsCalls = Collections.synchronizedList(new ArrayList<Object[]>());
    public final List<Object> results = Collections.synchronizedList(new ArrayList<>());
    public final ReactApplicationContext context;

    public TestBridge(Activity activity, final Map<Class<?>, Object> nativeModules) {
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.initializeWithInstance((CatalystInstance) proxy(CatalystInstance.class, (p, m, a) -> {
            switch (m.getName()) {
                case "getReactQueueConfiguration":
                    return proxy(ReactQueueConfiguration.class, (p2, m2, a2) -> null);
                case "getJSModule":
                    return proxy((Class<?>) a[a.length - 1], (p2, m2, a2) -> jsCalls.add(a2));
                case "getNativeModule":
                    return nativeModules.get(a[0]);
                case "hasNativeModule":
                    return nativeModules.containsKey(a[0]);
                default:
                    return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
            }
        }));
        if (activity != null) {
            context.onHostResume(activity);
        }
    }

    /** A bridge callback: records what it is invoked with. */
    public com.facebook.react.bridge.Callback callback() {
        return args -> results.add(args.length == 1 ? args[0] : args);
    }

    /** A bridge promise: records the resolved value, or the rejection code. */
    public Promise promise() {
        return (Promise) proxy(Promise.class, (p, m, a) -> results.add(a.length > 0 ? a[0] : null));
    }

    /** The arguments of the last "emit(name, params)" with this name, or null. */
    public Object[] event(String name) {
        Object[] found = null;
        synchronized (jsCalls) {
            for (Object[] call : jsCalls) {
                if (call != null && call.length > 0 && name.equals(call[0])) found = call;
            }
        }
        return found;
    }

    /** Waits up to 10 s for an event of this name and takes it out; its params. */
    public ReadableMap awaitEvent(String name) throws InterruptedException {
        for (int i = 0; i < 500 && event(name) == null; i++) Thread.sleep(20);
        Object[] found = event(name);
        jsCalls.remove(found);
        return (ReadableMap) found[1];
    }

    private static Object proxy(Class<?> type, java.lang.reflect.InvocationHandler handler) {
        return Proxy.newProxyInstance(TestBridge.class.getClassLoader(), new Class<?>[]{type}, handler);
    }

    @Implements(Arguments.class)
    public static class ShadowArguments {
        @Implementation
        public static WritableMap createMap() {
            return new JavaOnlyMap();
        }

        @Implementation
        public static WritableArray createArray() {
            return new JavaOnlyArray();
        }
    }

    @Implements(ReactBridge.class)
    public static class ShadowReactBridge {
        @Implementation
        public static void staticInit() {
        }
    }
}
