/*
 * Renders the module's React Native view managers under Robolectric, with `TestBridge` in place of
 * the native bridge. The first test takes the note-text manager from `NativeViewManagerPackage`,
 * feeds it text mixed with a video tag, and checks both the children `DetailGroup` builds and the
 * height event sent to JS. The second runs `BlurryImage`'s postprocessor over a half-black,
 * half-white bitmap.
 */
package com.evmeto.yuba.reactnative.component;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.evmeto.yuba.R;
import com.evmeto.yuba.reactnative.NativeViewManagerPackage;
import com.evmeto.yuba.reactnative.TestBridge;
import com.evtaria.content.DetailGroup;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.facebook.react.bridge",
        shadows = {TestBridge.ShadowArguments.class, TestBridge.ShadowReactBridge.class})
public class ViewManagersTest {
    @Test
    public void noteTextShowsTheContentAndReportsItsHeight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestBridge bridge = new TestBridge(activity, Collections.emptyMap());
        // built as the host builds it: NativeViewManagerPackage on the Application
        ReactNoteTextManager manager = (ReactNoteTextManager) new NativeViewManagerPackage(activity.getApplication()).createViewManagers(bridge.context).get(1);
        DetailGroup view = manager.createView(new ThemedReactContext(bridge.context, activity), null);
        // The content splits into three children: the text before the video tag, a video block
        // showing the tag's last field as its source, and the text after it.
        manager.content(view, JavaOnlyMap.of("content", "第一行文字#[video,,http://v.example/play/7,http://v.example/7.swf,site]视频之后",
                "textAttribute", JavaOnlyMap.of("fontSize", 14, "color", "#333333")));

        assertEquals("第一行文字", ((TextView) view.getChildAt(0)).getText().toString());
        assertEquals("site", ((TextView) view.getChildAt(1).findViewById(R.id.tv_video_source)).getText().toString());
        assertEquals("视频之后", ((TextView) view.getChildAt(2)).getText().toString());
        // The last call sent to JS is the height event: the event name is the second argument and
        // its params map the third.
        Object[] height = bridge.jsCalls.get(bridge.jsCalls.size() - 1);
        assertEquals("height", height[1]);
        assertTrue(((ReadableMap) height[2]).getInt("height") > 0);
    }

    @Test
    public void blurryImageBlursAcrossAnEdge() {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // Columns 0 to 19 are black and 20 to 39 are white, so the edge lies between x=19 and
        // x=20.
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 40; y++) bitmap.setPixel(x, y, x < 20 ? Color.BLACK : Color.WHITE);
        }
        ((com.facebook.imagepipeline.request.BasePostprocessor) new BlurryImage().blurPostprocessor).process(bitmap);
        // Pixel 19 is black before blurring; a red value strictly between 0 and 255 shows white
        // has bled across the edge.
        int edge = Color.red(bitmap.getPixel(19, 20));
        assertTrue(edge > 0 && edge < 255);
        // Column 39 is 20 pixels from the nearest black one and stays pure white, so the blur does
        // not reach that far.
        assertEquals(255, Color.red(bitmap.getPixel(39, 20)));
    }
}
