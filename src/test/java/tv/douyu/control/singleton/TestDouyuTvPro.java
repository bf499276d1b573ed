package tv.douyu.control.singleton;

import com.evmeto.localbridge.utils.BridgeRxBus;
import com.evmeto.message.server.MessageServer;
import com.evmeto.yuba.Yuba;
import com.evmeto.yuba.server.CommunityServer;
import com.evmeto.yuba.util.Const;
import com.evmeto.yuba.util.DatabaseUtils;

import java.io.IOException;
import java.lang.reflect.Field;

import tv.douyu.server.ApiServer;

/**
 * The Application Robolectric runs in tests (its "Test" + name rule): the manifest's DouyuTvPro
 * with the API, messaging and community hosts pointed at the stand-in servers before the app's
 * first request, so no test reaches the hosts the code names. A test that needs its own server
 * data sets the property again after this.
 */
public class TestDouyuTvPro extends DouyuTvPro {
    private static ApiServer server;
    private static MessageServer messages;

    @Override
    public void onCreate() {
        try {
            if (server == null) {
                server = ApiServer.start(0);
            }
            System.setProperty("douyu.api.base", server.getBaseUrl());
            // each Robolectric sandbox has its own community server: the module's host is this one's
            Const.DYURL.prefix = CommunityServer.shared().host();
            if (System.getProperty("message.server") == null) {
                messages = messages == null ? new MessageServer() : messages;
                System.setProperty("message.server", messages.url());
            }
            // each test gets a new Application but keeps the classes' statics: a fresh bridge bus,
            // as a new process has, keeps the modules' subscriptions from piling up test after test
            Field bus = BridgeRxBus.class.getDeclaredField("mInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            // and the community's sign-in is not held back by one an earlier test made
            Field lastLogin = Yuba.class.getDeclaredField("lastLoginTime");
            lastLogin.setAccessible(true);
            lastLogin.set(null, 0L);
            // nor does it read the community's database an earlier test's files held
            Field db = DatabaseUtils.class.getDeclaredField("dbUtils");
            db.setAccessible(true);
            db.set(null, null);
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
