/*
 * Holds the app's Setting object in memory and persists it to preferences as JSON. getSetting
 * loads it lazily the first time and substitutes a default Setting when nothing can be parsed;
 * setSetting replaces it and writes it back at once.
 */
package tv.douyu.singleton;

import android.support.annotation.Nullable;

import com.quamedor.easyapp.misc.helpers.PreferenceHelper;
import com.quamedor.easyapp.misc.utils.JsonUtil;

import tv.douyu.model.bean.Setting;

public class SettingManager {
    private static SettingManager instance = null;

    private Setting setting = null;

    public static SettingManager getInstance() {
        if (instance == null) {
            synchronized (SettingManager.class) {
                if (instance == null) {
                    instance = new SettingManager();
                }
            }
        }

        return instance;
    }

    public Setting getSetting() {
        if (setting == null) {
            synchronized (Setting.class) {
                if (setting == null) {
                    loadSetting();
                    // Nothing stored or parsed yields a new default Setting, so callers never get
                    // null from getSetting.
                    if (setting == null) {
                        setting = new Setting();
                    }
                }
            }
        }

        return setting;
    }

    /**
     * Passing null stores that value, and the next getSetting reloads from preferences, falling
     * back to a default Setting.
     */
    public void setSetting(@Nullable Setting setting) {
        this.setting = setting;
        saveSetting();
    }

    private void loadSetting() {
        setting = JsonUtil.toObject(PreferenceHelper.readString("setting", null), Setting.class);
    }

    public void saveSetting() {
        PreferenceHelper.writeString("setting", JsonUtil.toString(setting));
    }
}
