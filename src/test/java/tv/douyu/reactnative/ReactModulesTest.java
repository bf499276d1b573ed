/*
 * Calls each native module of the React Native package directly and checks the intents, toasts,
 * HTTP answers and callbacks they produce. A TestBridge built on a plain FragmentActivity supplies
 * the React context and appends each callback result, in order, to its results list, which the
 * tests poll by size. For each test's Application, the nested App starts a new ApiServer and
 * points the API, message and community hosts at local servers before DouyuTvPro.onCreate runs.
 * stopServer stops that server and clears both properties after each test.
 */
package tv.douyu.reactnative;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.evmeto.message.server.MessageServer;
import com.evmeto.yuba.reactnative.TestBridge;
import com.evmeto.yuba.server.CommunityServer;
import com.evmeto.yuba.util.Const;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReadableMap;
import com.quamedor.easyapp.parsers.Parser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import tv.douyu.api.ApiRequests;
import tv.douyu.server.ApiServer;
import tv.douyu.control.singleton.DouyuTvPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Instrumenting com.facebook.react.bridge lets the two TestBridge shadows take the place of
 * Arguments and the React bridge, so the modules run with no JavaScript runtime.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReactModulesTest.App.class, instrumentedPackages = "com.facebook.react.bridge",
        shadows = {TestBridge.ShadowArguments.class, TestBridge.ShadowReactBridge.class})
public class ReactModulesTest {
    /** The app with the API base at a stand-in server started before its first request. */
    public static class App extends DouyuTvPro {
        static ApiServer server;

        @Override
        public void onCreate() {
            try {
                // A new server for each Application, kept in the static field so the @After method
                // can stop it.
                server = ApiServer.start(0);
                System.setProperty("message.server", new MessageServer().url());
                Const.DYURL.prefix = CommunityServer.shared().host();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            // Placed after the try, so it only runs once the server has started.
            System.setProperty("douyu.api.base", server.getBaseUrl());
            super.onCreate();
        }
    }

    // Built per test instance, after the Application exists. It serves both as the modules'
    // current activity and as the source of the intents they start.
    private final Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final TestBridge bridge = new TestBridge(activity, Collections.emptyMap());

    @Test
    public void startsTheNamedActivityWithStringExtrasAndFinishesWithResult() {
        IntentModule module = new IntentModule(bridge.context);

        // Extras are passed as strings: provider "1" arrives as a String extra, not an int, as the
        // assertions below read it.
        module.startActivityForResult("tv.douyu.control.activity.ReactRegisterActivity",
                JavaOnlyMap.of("provider", "1", "union_id", "u9"), 7);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("tv.douyu.control.activity.ReactRegisterActivity", started.intent.getComponent().getClassName());
        assertEquals("u9", started.intent.getStringExtra("union_id"));
        assertEquals("1", started.intent.getStringExtra("provider"));
        assertEquals(7, started.requestCode);

        // finishActivity must end the current activity with RESULT_OK.
        module.finishActivity();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void toasterShowsTheMessageOnTheCurrentActivity() {
        // The duration passed is -1; only the displayed text is checked.
        new ToasterModule(bridge.context).showForDuration("已复制", -1);
        // The toast is shown through the main looper, so the looper is idled before the view is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已复制", ((TextView) activity.findViewById(com.quamedor.easyapp.R.id.framework_toast)).getText().toString());
    }

    @After
    public void stopServer() {
        App.server.stop();
        System.clearProperty("douyu.api.base");
        System.clearProperty("message.server");
    }

    @Test
    public void requestsAreSentPlainOrSignedToTheServer() throws Exception {
        RequestModule module = new RequestModule(bridge.context);
        JavaOnlyMap query = JavaOnlyMap.of("limit", "2", "offset", "0");
        final String[] results = new String[2];
        // Both calls send the same GET query for live. The signed call must get error 0 and the
        // plain call error 101 from the server.
        module.requestEncrypt(ApiRequests.getApiUrl() + "live", "GET", null, query, null, args -> results[0] = ((ReadableMap) args[0]).getString("result"));
        module.request(ApiRequests.getApiUrl() + "live", "GET", null, query, null, args -> results[1] = ((ReadableMap) args[0]).getString("result"));
        await(() -> results[0] != null && results[1] != null);
        assertEquals(0, Parser.parseInt(results[0], "error"));
        assertEquals(101, Parser.parseInt(results[1], "error"));
    }

    @Test
    public void thirdPartyLoginRegistersTheNewUserAndHandsOutItsToken() throws Exception {
        new OauthModule(bridge.context).oauthQq(bridge.callback());
        // Each module call appends one result to bridge.results, so the list size counts completed
        // callbacks and the indexes below name them in order.
        await(() -> bridge.results.size() == 1);
        ReadableMap oauth = (ReadableMap) bridge.results.get(0);
        assertEquals("1", oauth.getString("provider"));
        TokenModule tokens = new TokenModule(bridge.context);
        tokens.oauthLogin("1", oauth.getString("union_id"), oauth.getString("access_token"), bridge.callback());
        await(() -> bridge.results.size() == 2);
        ReadableMap newUser = (ReadableMap) bridge.results.get(1);
        assertEquals("newUser", newUser.getString("data"));
        // A QQ account is keyed on its access token, not on the union_id the app sends.
        assertEquals(oauth.getString("access_token"), newUser.getString("union_id"));

        // The register page passes back the nickname typed and the avatar it was given.
        tokens.oauthRegister("1", newUser.getString("union_id"), "新来的", newUser.getString("avatar"), bridge.callback());
        await(() -> bridge.results.size() == 3);
        assertEquals("success", ((ReadableMap) bridge.results.get(2)).getString("data"));
        tokens.oauthLogin("1", oauth.getString("union_id"), oauth.getString("access_token"), bridge.callback());
        await(() -> bridge.results.size() == 4);
        assertEquals("success", ((ReadableMap) bridge.results.get(3)).getString("data"));
        tokens.requestToken(bridge.callback());
        await(() -> bridge.results.size() == 5);
        // Only a nonempty token is required; its value comes from the server.
        assertTrue(((ReadableMap) bridge.results.get(4)).getString("token").length() > 0);
        // Another QQ user with the same union_id has no account yet.
        tokens.oauthLogin("1", oauth.getString("union_id"), "another-access-token", bridge.callback());
        await(() -> bridge.results.size() == 6);
        assertEquals("newUser", ((ReadableMap) bridge.results.get(5)).getString("data"));
    }

    @Test
    public void dotsFromJsReachTheDotCounter() throws Exception {
        DotModule module = new DotModule(bridge.context);
        for (int i = 0; i < 5; i++) {
            // Five plain dots and five positioned dots are sent. The test only needs at least one
            // to reach the server, however the module batches them.
            module.addDot("react_page", "1700000000", "click", "s1");
            module.addDotPos("react_page", "1700000000", "click_room", "s1", i, "101", "1", "2", i, "0");
        }
        await(() -> !App.server.getDots().isEmpty());
        assertFalse(App.server.getDots().isEmpty());
    }

    @Test
    public void packageRegistersEachModuleOnce() {
        List<String> names = new ArrayList<>();
        // The whole list is compared, so adding, dropping, duplicating or reordering a module
        // breaks the test.
        for (NativeModule module : new MainReactPackage2().createNativeModules(bridge.context)) names.add(module.getName());
        assertEquals(Arrays.asList("IntentModule", "EncryptionAndroid", "DotModule", "OauthModule", "ToasterModule",
                "TokenModule", "RequestModule"), names);
    }

    // Like the other wait helpers, but each round advances the looper clock by 20 ms so delayed
    // main-thread posts also run. It stops after 500 rounds and returns without failing on
    // timeout.
    private static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void encryptSignsTheQueryAndReturnsTheUrl() {
        new EncryptionModule(bridge.context).encrypt("/api/v1/live", JavaOnlyMap.of("offset", "0", "limit", "2"), null, 1, bridge.callback());
        // encrypt answers synchronously: the result is read right after the call, with no wait.
        ReadableMap result = (ReadableMap) bridge.results.get(0);
        // Query keys come out sorted, limit before offset, even though offset was given first.
        assertEquals("/api/v1/live?limit=2&offset=0", result.getString("url"));
        assertEquals(ApiRequests.appId, result.getString("aid"));
        // time is in Unix seconds and may differ from the test's clock by at most 5.
        assertEquals(System.currentTimeMillis() / 1000, Long.parseLong(result.getString("time")), 5);
        // auth must be exactly 32 lowercase hexadecimal characters.
        assertTrue(result.getString("auth").matches("[0-9a-f]{32}"));
    }
}
