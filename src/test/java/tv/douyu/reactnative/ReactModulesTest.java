package tv.douyu.reactnative;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.evmeto.yuba.reactnative.TestBridge;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.quamedor.easyapp.parsers.Parser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import tv.douyu.api.ApiRequests;
import tv.douyu.server.ApiServer;
import tv.douyu.singleton.DouyuTv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = DouyuTv.class, instrumentedPackages = "com.facebook.react.bridge",
        shadows = {TestBridge.ShadowArguments.class, TestBridge.ShadowReactBridge.class})
public class ReactModulesTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final TestBridge bridge = new TestBridge(activity, Collections.emptyMap());

    @Test
    public void startsTheNamedActivityWithStringExtrasAndFinishesWithResult() {
        IntentModule module = new IntentModule(bridge.context);

        module.startActivityForResult("tv.douyu.control.activity.ReactRegisterActivity",
                JavaOnlyMap.of("provider", "1", "union_id", "u9"), 7);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("tv.douyu.control.activity.ReactRegisterActivity", started.intent.getComponent().getClassName());
        assertEquals("u9", started.intent.getStringExtra("union_id"));
        assertEquals("1", started.intent.getStringExtra("provider"));
        assertEquals(7, started.requestCode);

        module.finishActivity();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void toasterShowsTheMessageOnTheCurrentActivity() {
        new ToasterModule(bridge.context).showForDuration("已复制", -1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已复制", ((TextView) activity.findViewById(com.quamedor.easyapp.R.id.framework_toast)).getText().toString());
    }

    @Test
    public void requestsAreSentPlainOrSignedToTheServer() throws Exception {
        ApiServer server = ApiServer.start(0);
        System.setProperty("douyu.api.base", server.getBaseUrl());
        try {
            RequestModule module = new RequestModule(bridge.context);
            JavaOnlyMap query = JavaOnlyMap.of("limit", "2", "offset", "0");
            final String[] results = new String[2];
            module.requestEncrypt(ApiRequests.getApiUrl() + "live", "GET", null, query, null, args -> results[0] = ((ReadableMap) args[0]).getString("result"));
            module.request(ApiRequests.getApiUrl() + "live", "GET", null, query, null, args -> results[1] = ((ReadableMap) args[0]).getString("result"));
            for (int i = 0; i < 500 && (results[0] == null || results[1] == null); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
                Thread.sleep(20);
            }
            assertEquals(0, Parser.parseInt(results[0], "error"));
            assertEquals(101, Parser.parseInt(results[1], "error"));
        } finally {
            server.stop();
            System.clearProperty("douyu.api.base");
        }
    }

    @Test
    public void encryptSignsTheQueryAndReturnsTheUrl() {
        new EncryptionModule(bridge.context).encrypt("/api/v1/live", JavaOnlyMap.of("offset", "0", "limit", "2"), null, 1, bridge.callback());
        ReadableMap result = (ReadableMap) bridge.results.get(0);
        assertEquals("/api/v1/live?limit=2&offset=0", result.getString("url"));
        assertEquals(ApiRequests.appId, result.getString("aid"));
        assertEquals(System.currentTimeMillis() / 1000, Long.parseLong(result.getString("time")), 5);
        assertTrue(result.getString("auth").matches("[0-9a-f]{32}"));
    }
}
