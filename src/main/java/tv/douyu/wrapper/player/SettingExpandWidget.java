/*
 * Settings panel for danmaku alpha, size and performance, hardware decoding and screen ratio,
 * backed by the Setting held by SettingManager. The constructor copies stored values into the
 * views with save=false and only then attaches the seek-bar listeners. User changes arrive through
 * onProgressChanged or the injected check handlers and call the same update methods with
 * save=true, which store the value, save it and fire an abstract callback. Seek bars store raw
 * progress, while callbacks and labels use progress plus 12.
 */
package tv.douyu.wrapper.player;

import android.support.annotation.NonNull;
import android.support.v7.widget.SwitchCompat;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quamedor.easyapp.injection.annotations.InjectCheck;
import com.quamedor.easyapp.injection.annotations.InjectGroupCheck;
import com.quamedor.easyapp.injection.annotations.InjectView;
import com.quamedor.easyapp.misc.utils.ViewUtil;
import com.quamedor.easyapp.misc.widgets.controller.AutoResponse;
import com.quamedor.easyapp.misc.widgets.controller.ControllerLayout;
import com.quamedor.easyapp.misc.widgets.controller.ControllerWidget;

import tv.douyu.R;
import tv.douyu.model.bean.Setting;
import tv.douyu.model.enumeration.DanmakuPerformance;
import tv.douyu.model.enumeration.ScreenRatio;
import tv.douyu.singleton.DotReporter;
import tv.douyu.singleton.SettingManager;

public abstract class SettingExpandWidget extends ControllerWidget implements SeekBar.OnSeekBarChangeListener {
    @InjectView
    SeekBar setting_expand_danmaku_alpha_seekbar;
    @InjectView
    TextView setting_expand_danmaku_alpha_text;
    @InjectView
    SeekBar setting_expand_danmaku_performance_seekbar;
    @InjectView
    TextView setting_expand_danmaku_performance_text;
    @InjectView
    SeekBar setting_expand_danmaku_size_seekbar;
    @InjectView
    TextView setting_expand_danmaku_size_text;
    @InjectView
    SwitchCompat setting_expand_hw_decoder;
    @InjectView
    RadioGroup setting_expand_screen_ratio;
    /**
     * Page label sent with every logged setting event.
     */
    String pageName = "page_studio_l";

    /**
     * Set around the setChecked and ViewUtil.check calls made from code. The check handlers skip
     * saving while it is true, so restoring stored values does not write them back or fire
     * callbacks.
     */
    private boolean updatingFromCode = false;

    public SettingExpandWidget(@NonNull ControllerLayout controllerLayout) {
        super(controllerLayout, R.layout.widget_setting_expand);

        setAutoResponse(AutoResponse.Hide);

        Setting setting = getSetting();

        updateHwDecoder(setting.isHWDecoder(), false);
        updateDanmakuAlpha(setting.getDanmakuAlpha(), false);
        updateDanmakuSize(setting.getDanmakuSize(), false);
        // Performance is stored as an enum, and its index times 50 gives the bar position; index 2
        // becomes progress 100, which updateDanmakuPerformance rounds back to index 2.
        updateDanmakuPerformance(DanmakuPerformance.indexOf(setting.getDanmakuPerformance()) * 50, false);
        updateScreenRatio(setting.getScreenRatio(), false);

        // Attached after the initial setProgress calls, and onProgressChanged also ignores
        // non-user changes, so restoring values never saves.
        setting_expand_danmaku_alpha_seekbar.setOnSeekBarChangeListener(this);
        setting_expand_danmaku_size_seekbar.setOnSeekBarChangeListener(this);
        setting_expand_danmaku_performance_seekbar.setOnSeekBarChangeListener(this);
    }

    private Setting getSetting() {
        return SettingManager.getInstance().getSetting();
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags save; setProgress calls from code report fromUser false and are skipped
        // here.
        if (fromUser) {
            switch (seekBar.getId()) {
                case R.id.setting_expand_danmaku_alpha_seekbar:
                    DotReporter.getInstance().logEvent("click_fsetting_tran", pageName, (int) System.currentTimeMillis() + "");
                    updateDanmakuAlpha(progress, true);
                    break;
                case R.id.setting_expand_danmaku_size_seekbar:
                    DotReporter.getInstance().logEvent("click_fsetting_font", pageName, (int) System.currentTimeMillis() + "");
                    updateDanmakuSize(progress, true);
                    break;
                // Unlike alpha and size, performance changes are not logged.
                case R.id.setting_expand_danmaku_performance_seekbar:
                    updateDanmakuPerformance(progress, true);
                    break;
            }
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        // Adds the same offset of 12 the update methods use, so the finished callbacks get the
        // displayed value; progress 20 reports 32. The performance bar has no finished callback.
        int progress = seekBar.getProgress() + 12;

        switch (seekBar.getId()) {
            case R.id.setting_expand_danmaku_alpha_seekbar:
                onDanmakuAlphaChangeFinished(progress);
                break;
            case R.id.setting_expand_danmaku_size_seekbar:
                onDanmakuSizeChangeFinished(progress);
                break;
        }
    }

    private void updateDanmakuAlpha(int progress, boolean save) {
        // The bar value is offset by 12, so alpha is never below 12. The label shows it as a
        // percentage of 255 with integer division: progress 0 gives 12*100/255 = 4%, and progress
        // 243 gives 100%.
        int alpha = progress + 12;

        setting_expand_danmaku_alpha_text.setText(String.format("%d%%", alpha * 100 / 255));
        if (save) {
            // The setting keeps the raw progress without the offset, matching what the constructor
            // later passes back to setProgress.
            getSetting().setDanmakuAlpha(progress);
            saveSetting();
            onDanmakuAlphaChanged(alpha);
        } else {
            setting_expand_danmaku_alpha_seekbar.setProgress(progress);
        }
    }

    private void updateDanmakuPerformance(int progress, boolean save) {
        // Rounds to the nearest multiple of 50 and uses the quotient as the enum index: progress
        // 74 gives 1.98 and index 1, while progress 75 gives 2.0 and index 2.
        DanmakuPerformance danmakuPerformance = DanmakuPerformance.get((int) (progress / 50f + 0.5f));

        setting_expand_danmaku_performance_text.setText(danmakuPerformance.getTextId());
        if (save) {
            getSetting().setDanmakuPerformance(danmakuPerformance);
            saveSetting();
            onDanmakuPerformanceChanged(danmakuPerformance);
        } else {
            setting_expand_danmaku_performance_seekbar.setProgress(progress);
        }
    }

    private void updateDanmakuSize(int progress, boolean save) {
        // The shown and reported size is progress plus 12, so progress 6 shows 18, while the
        // setting stores the raw 6.
        int size = progress + 12;

        setting_expand_danmaku_size_text.setText(String.valueOf(size));
        if (save) {
            getSetting().setDanmakuSize(progress);
            saveSetting();
            onDanmakuSizeChanged(size);
        } else {
            setting_expand_danmaku_size_seekbar.setProgress(progress);
        }
    }

    private void updateScreenRatio(ScreenRatio screenRatio, boolean save) {
        if (save) {
            // Logged only for user selections; the constructor's restore call takes the else
            // branch.
            DotReporter.getInstance().logEvent("click_fsetting_ratio", pageName, (int) System.currentTimeMillis() + "");
            getSetting().setScreenRatio(screenRatio);
            saveSetting();
            onScreenRatioChanged(ScreenRatio.indexOf(screenRatio));
        } else {
            updatingFromCode = true;
            ViewUtil.check(setting_expand_screen_ratio, ScreenRatio.indexOf(screenRatio));
            updatingFromCode = false;
        }
    }

    private void updateHwDecoder(boolean useHwDecoder, boolean save) {
        if (save) {
            getSetting().setHWDecoder(useHwDecoder);
            saveSetting();
            onHwDecoderChanged();
        } else {
            updatingFromCode = true;
            setting_expand_hw_decoder.setChecked(useHwDecoder);
            updatingFromCode = false;
        }
    }

    /**
     * A true argument disables the radio group and false enables it, because the value is inverted
     * before ViewUtil.setEnabled.
     */
    public void setScreenRatioEnabled(boolean disabled) {
        ViewUtil.setEnabled(setting_expand_screen_ratio, !disabled);
    }

    /**
     * Bound by the injector to the switch's check listener.
     */
    @InjectCheck
    void setting_expand_hw_decoder(boolean checked) {
        if (!updatingFromCode) {
            updateHwDecoder(checked, true);
        }
    }

    /**
     * Bound by the injector to the radio group; index is the button's position among the group's
     * children, mapped to a ScreenRatio.
     */
    @InjectGroupCheck
    void setting_expand_screen_ratio(RadioButton button, int index) {
        if (!updatingFromCode) {
            updateScreenRatio(ScreenRatio.get(index), true);
        }
    }

    private void saveSetting() {
        SettingManager.getInstance().saveSetting();
    }

    protected abstract void onHwDecoderChanged();

    protected abstract void onScreenRatioChanged(int index);

    /**
     * Receives progress plus 12 once the user lets go of the size bar, whereas
     * onDanmakuSizeChanged fires for every user step during the drag.
     */
    protected abstract void onDanmakuSizeChangeFinished(int size);

    protected abstract void onDanmakuSizeChanged(int size);

    protected abstract void onDanmakuPerformanceChanged(DanmakuPerformance danmakuPerformance);

    protected abstract void onDanmakuAlphaChangeFinished(int alpha);

    protected abstract void onDanmakuAlphaChanged(int alpha);
}
