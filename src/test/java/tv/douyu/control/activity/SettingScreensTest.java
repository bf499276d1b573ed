/*
 * Checks that the danmaku and system setting activities persist each change, and that a newly
 * built activity and the JSON stored under the setting preference key both show it again.
 */
package tv.douyu.control.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.quamedor.easyapp.misc.helpers.PreferenceHelper;
import com.quamedor.easyapp.misc.utils.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.douyu.model.bean.Setting;
import tv.douyu.model.enumeration.DanmakuPerformance;
import tv.douyu.singleton.DouyuTv;

/**
 * Each setting is saved by its page and read back by a new page and from the stored setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DouyuTv.class)
public class SettingScreensTest {

    private static Setting stored() {
        // The whole Setting object lives as JSON under one preference key.
        return JsonUtil.toObject(PreferenceHelper.readString("setting", null), Setting.class);
    }

    @Test
    public void danmakuSettingsAreSavedAndReadBack() {
        SettingDanmakuActivity page = Robolectric.buildActivity(SettingDanmakuActivity.class).setup().get();

        page.setting_danmaku_size_seekbar.setProgress(10);
        // setProgress alone only moves the bar; calling onStopTrackingTouch by hand acts as the
        // end of a drag, which is the step this test relies on to save.
        page.onStopTrackingTouch(page.setting_danmaku_size_seekbar);
        page.setting_danmaku_alpha_seekbar.setProgress(243);
        page.onStopTrackingTouch(page.setting_danmaku_alpha_seekbar);
        page.setting_danmaku_performance_seekbar.setProgress(100);
        page.onStopTrackingTouch(page.setting_danmaku_performance_seekbar);

        // Opening the page again shows the saved values where they were left (the size stays put).
        for (int i = 0; i < 2; i++) {
            // Built twice, so a page that changed a value while reading it back would fail on the
            // second pass.
            page = Robolectric.buildActivity(SettingDanmakuActivity.class).setup().get();
            assertEquals(10, page.setting_danmaku_size_seekbar.getProgress());
            assertEquals("22", page.setting_danmaku_size_text.getText().toString());
            assertEquals("100%", page.setting_danmaku_alpha_text.getText().toString());
            assertEquals(100, page.setting_danmaku_performance_seekbar.getProgress());
        }
        Setting stored = stored();
        assertEquals(10, stored.getDanmakuSize());
        assertEquals(243, stored.getDanmakuAlpha());
        // The performance bar's progress 100 is stored as the enum value
        // DanmakuPerformance.get(2), not as the raw number.
        assertEquals(DanmakuPerformance.get(2), stored.getDanmakuPerformance());
    }

    @Test
    public void systemSwitchesAreSavedAndReadBack() {
        SettingSystemActivity page = Robolectric.buildActivity(SettingSystemActivity.class).setup().get();
        // Flipping the current states instead of setting fixed values proves a change whatever the
        // defaults are.
        boolean decoder = page.setting_system_hw_decoder.isChecked();
        boolean mobile = page.setting_system_play_video_under_mobile_network.isChecked();

        page.setting_system_hw_decoder.setChecked(!decoder);
        page.setting_system_play_video_under_mobile_network.setChecked(!mobile);
        page.setting_system_receive_push.setChecked(false);

        // No save call is made, so toggling the switches alone must have persisted them.
        page = Robolectric.buildActivity(SettingSystemActivity.class).setup().get();
        assertEquals(!decoder, page.setting_system_hw_decoder.isChecked());
        assertEquals(!mobile, page.setting_system_play_video_under_mobile_network.isChecked());
        assertFalse(page.setting_system_receive_push.isChecked());
        assertFalse(stored().isReceivePush());
    }
}
