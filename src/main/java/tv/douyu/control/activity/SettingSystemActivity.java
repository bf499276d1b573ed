/*
 * Shows switches for hardware decoding, playing video on mobile networks and receiving push,
 * mirroring the Setting held by SettingManager. Unlike the danmaku screen, it fetches the Setting
 * from the manager on each use and changes it in place. It then asks the manager to save, so every
 * toggle is persisted immediately. Taps on two of the switches also log analytics events with the
 * page name and a timestamp set in argument.
 */
package tv.douyu.control.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.MenuItem;
import android.widget.CompoundButton;

import com.quamedor.easyapp.injection.annotations.InjectClick;
import com.quamedor.easyapp.injection.annotations.InjectLayout;
import com.quamedor.easyapp.injection.annotations.InjectToolbar;
import com.quamedor.easyapp.injection.annotations.InjectView;

import tv.douyu.R;
import tv.douyu.control.sso.SSOActivity;
import tv.douyu.model.bean.Setting;
import tv.douyu.singleton.DotReporter;
import tv.douyu.singleton.SettingManager;

@InjectLayout
@InjectToolbar
public class SettingSystemActivity extends SSOActivity implements CompoundButton.OnCheckedChangeListener {
    String pageName = "page_my";
    @InjectView
    SwitchCompat setting_system_hw_decoder;
    @InjectView
    SwitchCompat setting_system_play_video_under_mobile_network;
    @InjectView
    SwitchCompat setting_system_receive_push;
    String timestamp;

    public static Intent newIntent(Context context) {
        return new Intent(context, SettingSystemActivity.class);
    }

    /**
     * Returns the manager's Setting; edits only persist because saveSetting saves the manager's
     * own instance.
     */
    private Setting getSetting() {
        return SettingManager.getInstance().getSetting();
    }

    /**
     * Takes no argument: the manager saves whatever state its Setting currently holds.
     */
    private void saveSetting() {
        SettingManager.getInstance().saveSetting();
    }

    public void argument(Intent intent) {
        this.timestamp = String.valueOf(System.currentTimeMillis());
    }

    public void config() {
        enableSwipeToFinish();
        Setting setting = getSetting();
        // Checked states are restored before the listeners are attached, because setChecked on a
        // switch with a listener would fire onCheckedChanged and save.
        this.setting_system_receive_push.setChecked(setting.isReceivePush());
        this.setting_system_hw_decoder.setChecked(setting.isHWDecoder());
        this.setting_system_play_video_under_mobile_network.setChecked(setting.isPlayVideoUnderMobileNetwork());
        this.setting_system_hw_decoder.setOnCheckedChangeListener(this);
        this.setting_system_play_video_under_mobile_network.setOnCheckedChangeListener(this);
        this.setting_system_receive_push.setOnCheckedChangeListener(this);
    }

    public void launch() {
    }

    /**
     * One handler serves all three switches. saveSetting runs after the switch even for an
     * unrecognised id.
     */
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        Setting setting = getSetting();
        switch (compoundButton.getId()) {
            case R.id.setting_system_hw_decoder:
                setting.setHWDecoder(isChecked);
                break;
            case R.id.setting_system_play_video_under_mobile_network:
                setting.setPlayVideoUnderMobileNetwork(isChecked);
                break;
            case R.id.setting_system_receive_push:
                setting.setReceivePush(isChecked);
                break;
            default:
                break;
        }
        saveSetting();
    }

    public boolean onMenuItemClick(MenuItem menuItem) {
        return false;
    }

    /**
     * Logs an event when the hardware-decoder switch is tapped; the setting itself changes in
     * onCheckedChanged.
     */
    @InjectClick
    void setting_system_hw_decoder() {
        DotReporter.getInstance().logEvent("click_setting_system_harddecode", this.pageName, this.timestamp);
    }

    @InjectClick
    void setting_system_play_video_under_mobile_network() {
        DotReporter.getInstance().logEvent("click_setting_system_autoplay", this.pageName, this.timestamp);
    }
}
