package tv.douyu.server;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** Starts the main API stand-in once per test class and points {@code douyu.api.base} at it. */
public abstract class ApiServerTestBase {
    protected static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(0);
        System.setProperty("douyu.api.base", server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("douyu.api.base");
    }
}
