/*
 * Checks SettingManager and HistoryManager as they read and write the preferences, under
 * Robolectric with ApplicationFramework as the application. The settings test writes four values
 * and saves them. It then clears SettingManager's private setting field by reflection, so the next
 * getSetting has to rebuild the setting from storage. The history test adds three rooms, one of
 * them twice, and checks the order, the replaced name and the recent-time label.
 */
package tv.douyu.singleton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quamedor.easyapp.base.application.ApplicationFramework;
import com.quamedor.easyapp.misc.utils.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

import tv.douyu.model.bean.History;
import tv.douyu.model.bean.Room;
import tv.douyu.model.bean.Setting;
import tv.douyu.model.enumeration.DanmakuPerformance;
import tv.douyu.model.enumeration.ScreenRatio;

/**
 * The model as the preferences keep it: settings read back after a restart, and one history
 * entry per room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationFramework.class)
public class StoredModelTest {
    private static Room room(String id, String name) {
        Room room = new Room();

        room.setRoom_id(id);
        room.setRoom_name(name);
        return room;
    }

    @Test
    public void settingsSurviveARestart() throws Exception {
        Setting setting = SettingManager.getInstance().getSetting();

        setting.setHWDecoder(true);
        setting.setDanmakuPerformance(DanmakuPerformance.Low);
        setting.setScreenRatio(ScreenRatio.Ratio_4x3);
        setting.setPlayerBrightness(0.5f);
        SettingManager.getInstance().saveSetting();
        // Without clearing this cached field, getSetting could hand back the same object, and the
        // asserts would prove nothing about what was saved.
        Field cached = SettingManager.class.getDeclaredField("setting");
        cached.setAccessible(true);
        cached.set(SettingManager.getInstance(), null);

        setting = SettingManager.getInstance().getSetting();
        assertTrue(setting.isHWDecoder());
        assertEquals(DanmakuPerformance.Low, setting.getDanmakuPerformance());
        assertEquals(ScreenRatio.Ratio_4x3, setting.getScreenRatio());
        assertEquals(0.5f, setting.getPlayerBrightness(), 0);
        // Danmaku alpha was never set in this test, so 243 is the value a reloaded setting carries
        // when it is left alone.
        assertEquals(243, setting.getDanmakuAlpha());
    }

    @Test
    public void historyKeepsOneEntryPerRoomLatestLast() {
        HistoryManager.getInstance().addHistory(room("101", "a"));
        HistoryManager.getInstance().addHistory(room("102", "b"));
        // Room 101 is added again under a new name. The list must keep two entries, with 101 moved
        // after 102 and carrying the newer name.
        HistoryManager.getInstance().addHistory(room("101", "a again"));
        List<History> history = HistoryManager.getInstance().getHistory();

        assertEquals(2, history.size());
        assertEquals("102", history.get(0).getRoom_id());
        assertEquals("a again", history.get(1).getRoom_name());
        assertTrue(history.get(1).getLast_watch() > 0);
        // The timestamp was written a moment ago, so DateUtil.recentTime must give its label for
        // "just now".
        assertEquals("刚刚", DateUtil.recentTime(history.get(1).getLast_watch()));
    }
}
