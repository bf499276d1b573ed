package tv.douyu.control.singleton;

import java.io.IOException;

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
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
