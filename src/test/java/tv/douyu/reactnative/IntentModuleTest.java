package tv.douyu.reactnative;

import android.app.Activity;
import android.content.Intent;

import com.evmeto.yuba.reactnative.TestBridge;
import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.facebook.react.bridge",
        shadows = {TestBridge.ShadowArguments.class, TestBridge.ShadowReactBridge.class})
public class IntentModuleTest {
    @Test
    public void startsTheNamedActivityWithStringExtrasAndFinishesWithResult() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IntentModule module = new IntentModule(new TestBridge(activity, Collections.emptyMap()).context);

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
}
