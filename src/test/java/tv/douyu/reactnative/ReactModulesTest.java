package tv.douyu.reactnative;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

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
}
