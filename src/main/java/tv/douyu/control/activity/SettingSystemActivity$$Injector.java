/*
 * Binds the system settings screen's three switches and the toolbar onto a SettingSystemActivity,
 * resolving each id by name in the app's package. Clicks on the hardware-decoder and
 * mobile-network switches are routed to the activity's logging methods. The receive-push switch
 * gets no click listener.
 */
package tv.douyu.control.activity;

import android.content.res.Resources;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.quamedor.easyapp.injection.IInject;

public class SettingSystemActivity$$Injector<TARGET extends SettingSystemActivity>
        implements IInject<TARGET> {
    @Override
    public void inject(final TARGET target, View view) {
        Resources resources = view.getResources();
        String packageName = view.getContext().getPackageName();
        target.setting_system_hw_decoder = (SwitchCompat) view.findViewById(resources.getIdentifier("setting_system_hw_decoder", "id", packageName));
        target.setting_system_play_video_under_mobile_network = (SwitchCompat) view.findViewById(resources.getIdentifier
                ("setting_system_play_video_under_mobile_network", "id", packageName));
        target.setting_system_receive_push = (SwitchCompat) view.findViewById(resources.getIdentifier("setting_system_receive_push", "id", packageName));
        // This click listener is in addition to the check-change listener that the activity sets
        // in config, so a single tap both logs the event and updates the setting.
        view.findViewById(resources.getIdentifier("setting_system_hw_decoder", "id", packageName)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                target.setting_system_hw_decoder();
            }
        });
        view.findViewById(resources.getIdentifier("setting_system_play_video_under_mobile_network", "id", packageName)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                target.setting_system_play_video_under_mobile_network();
            }
        });
        target.setSupportActionBar((Toolbar) view.findViewById(resources.getIdentifier("toolbar", "id", packageName)));
    }
}
