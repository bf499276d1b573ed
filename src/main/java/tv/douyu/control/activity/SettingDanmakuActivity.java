/*
 * Lets the user set danmaku transparency, font size and performance level with three seek bars,
 * and writes each choice back through SettingManager. argument loads the shared Setting and a
 * timestamp, and config then pushes the stored values into the bars without saving. While a bar is
 * dragged, onProgressChanged refreshes only the bar and its label. The value is saved once, when
 * the touch ends. Clicks on the bars log analytics events tagged with the page name and the
 * timestamp.
 */
package tv.douyu.control.activity;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quamedor.easyapp.injection.annotations.InjectClick;
import com.quamedor.easyapp.injection.annotations.InjectLayout;
import com.quamedor.easyapp.injection.annotations.InjectToolbar;
import com.quamedor.easyapp.injection.annotations.InjectView;

import tv.douyu.R;
import tv.douyu.control.sso.SSOActivity;
import tv.douyu.model.bean.Setting;
import tv.douyu.model.enumeration.DanmakuPerformance;
import tv.douyu.singleton.DotReporter;
import tv.douyu.singleton.SettingManager;

@InjectLayout
@InjectToolbar
public class SettingDanmakuActivity extends SSOActivity implements SeekBar.OnSeekBarChangeListener {
    /**
     * Page name sent with every analytics event from this screen.
     */
    String pageName = "page_my";
    @InjectView
    SeekBar setting_danmaku_alpha_seekbar;
    @InjectView
    TextView setting_danmaku_alpha_text;
    @InjectView
    SeekBar setting_danmaku_performance_seekbar;
    @InjectView
    TextView setting_danmaku_performance_text;
    @InjectView
    SeekBar setting_danmaku_size_seekbar;
    @InjectView
    TextView setting_danmaku_size_text;
    /**
     * Obtained in argument; the update methods change it and hand the whole object back to
     * SettingManager.setSetting.
     */
    private Setting setting;
    /**
     * Milliseconds at the moment argument ran, as a string, attached to each click event.
     */
    String timestamp;

    public static Intent newIntent(Context context) {
        return new Intent(context, SettingDanmakuActivity.class);
    }

    private void saveSetting() {
        SettingManager.getInstance().setSetting(this.setting);
    }

    /**
     * The label shows (progress + 12) * 100 / 255 in integer arithmetic. For example, progress 0
     * gives 1200 / 255 = 4, shown as "4%", and progress 243 gives 25500 / 255 = 100, shown as
     * "100%". The raw progress, not the percentage, is what gets stored.
     */
    private void updateAlpha(int progress, boolean save) {
        this.setting_danmaku_alpha_seekbar.setProgress(progress);
        this.setting_danmaku_alpha_text.setText(Integer.toString((((progress + 12) * 100) / 255)) + "%");
        if (save) {
            this.setting.setDanmakuAlpha(progress);
            saveSetting();
        }
    }

    private void updatePerformance(int progress, boolean save) {
        // Maps the progress to a performance index rounded to the nearest multiple of 50. Adding
        // 0.5 before the int cast rounds non-negative values, so 0 to 24 give 0 and 25 to 74 give
        // 1. For example, 60 gives 1.2 + 0.5 = 1.7, which becomes 1.
        DanmakuPerformance danmakuPerformance = DanmakuPerformance.get((int) (0.5f + ((float) progress / 50.0f)));
        // The bar keeps the raw progress. Only the chosen enum constant is stored, and its text
        // resource is shown.
        this.setting_danmaku_performance_seekbar.setProgress(progress);
        this.setting_danmaku_performance_text.setText(danmakuPerformance.getTextId());
        if (save) {
            this.setting.setDanmakuPerformance(danmakuPerformance);
            saveSetting();
        }
    }

    private void updateSize(int progress, boolean save) {
        // The displayed size is the seek bar progress offset by 12; the progress is stored
        int size = progress + 12;
        this.setting_danmaku_size_seekbar.setProgress(progress);
        this.setting_danmaku_size_text.setText(String.valueOf(size));
        if (save) {
            // Stores the raw progress rather than the displayed size, so progress 6 shows 18 but
            // saves 6.
            this.setting.setDanmakuSize(progress);
            saveSetting();
        }
    }

    /**
     * config reads this.setting, which is only assigned here, so argument must run before config.
     */
    public void argument(Intent intent) {
        this.timestamp = String.valueOf(System.currentTimeMillis());
        this.setting = SettingManager.getInstance().getSetting();
    }

    public void config() {
        enableSwipeToFinish();
        // Restoring passes save false, so opening the screen writes nothing back.
        updateAlpha(this.setting.getDanmakuAlpha(), false);
        updateSize(this.setting.getDanmakuSize(), false);
        // Inverse of the rounding in updatePerformance: the stored enum's index times 50 gives the
        // bar position, so index 2 gives progress 100.
        updatePerformance(DanmakuPerformance.indexOf(this.setting.getDanmakuPerformance()) * 50, false);
        // Listeners are attached only after the initial values are in place.
        this.setting_danmaku_alpha_seekbar.setOnSeekBarChangeListener(this);
        this.setting_danmaku_size_seekbar.setOnSeekBarChangeListener(this);
        this.setting_danmaku_performance_seekbar.setOnSeekBarChangeListener(this);
    }

    public void launch() {
    }

    public boolean onMenuItemClick(MenuItem menuItem) {
        return false;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The fromUser check ignores programmatic setProgress calls, including the ones the update
        // methods make themselves.
        if (fromUser) {
            switch (seekBar.getId()) {
                case R.id.setting_danmaku_alpha_seekbar:
                    updateAlpha(progress, false);
                    return;
                case R.id.setting_danmaku_size_seekbar:
                    updateSize(progress, false);
                    return;
                case R.id.setting_danmaku_performance_seekbar:
                    updatePerformance(progress, false);
                    return;
                default:
                    return;
            }
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Saves the final position once per drag, using the bar's current progress rather than the
     * last value seen in onProgressChanged.
     */
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        switch (seekBar.getId()) {
            case R.id.setting_danmaku_alpha_seekbar:
                updateAlpha(progress, true);
                return;
            case R.id.setting_danmaku_size_seekbar:
                updateSize(progress, true);
                return;
            case R.id.setting_danmaku_performance_seekbar:
                updatePerformance(progress, true);
                return;
            default:
                return;
        }
    }

    /**
     * Logs an analytics event when the transparency bar is clicked; it does not change the
     * setting.
     */
    @InjectClick
    void setting_danmaku_alpha_seekbar() {
        DotReporter.getInstance().logEvent("click_setting_msg_tran", this.pageName, String.valueOf(this.timestamp));
    }

    @InjectClick
    void setting_danmaku_performance_seekbar() {
        DotReporter.getInstance().logEvent("click_setting_msg_performance", this.pageName, String.valueOf(this.timestamp));
    }

    @InjectClick
    void setting_danmaku_size_seekbar() {
        DotReporter.getInstance().logEvent("click_setting_msg_font", this.pageName, String.valueOf(this.timestamp));
    }
}
