package tv.douyu.control.singleton;

import com.evmeto.localbridge.utils.BridgeRxBus;

import java.io.IOException;
import java.lang.reflect.Field;

import tv.douyu.server.ApiServer;

/**
 * The Application Robolectric runs in tests (its "Test" + name rule): the manifest's DouyuTvPro
 * with the API base URL pointed at the stand-in server before the app's first request, so no test
 * reaches the hosts the code names. A test that needs its own server data sets the property again
 * after this.
 */
public class TestDouyuTvPro extends DouyuTvPro {
    private static ApiServer server;

    @Override
    public void onCreate() {
        try {
            if (server == null) {
                server = ApiServer.start(0);
            }
            System.setProperty("douyu.api.base", server.getBaseUrl());
            // each test gets a new Application but keeps the classes' statics: a fresh bridge bus,
            // as a new process has, keeps the modules' subscriptions from piling up test after test
            Field bus = BridgeRxBus.class.getDeclaredField("mInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
