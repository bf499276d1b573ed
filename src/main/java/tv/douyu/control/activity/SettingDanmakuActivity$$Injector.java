/*
 * Binds the danmaku settings screen's views and click handlers onto a SettingDanmakuActivity. Each
 * view id is resolved by name at runtime through Resources.getIdentifier in the app's own package.
 * The three seek bars and their labels are then assigned to the activity's fields. Clicks on each
 * seek bar are routed to the activity's same-named logging method, and the toolbar becomes the
 * support action bar. Every lookup goes through view.findViewById, so the layout must already be
 * inflated into the given view.
 */
package tv.douyu.control.activity;

import android.content.res.Resources;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quamedor.easyapp.injection.IInject;

public class SettingDanmakuActivity$$Injector<TARGET extends SettingDanmakuActivity>
        implements IInject<TARGET> {
    @Override
    public void inject(final TARGET target, View view) {
        // getIdentifier returns 0 for a name that has no id resource, so each string here must
        // match an id in the layout exactly.
        Resources resources = view.getResources();
        String packageName = view.getContext().getPackageName();
        target.setting_danmaku_alpha_seekbar = (SeekBar) view.findViewById(resources.getIdentifier("setting_danmaku_alpha_seekbar", "id", packageName));
        target.setting_danmaku_alpha_text = (TextView) view.findViewById(resources.getIdentifier("setting_danmaku_alpha_text", "id", packageName));
        target.setting_danmaku_performance_seekbar = (SeekBar) view.findViewById(resources.getIdentifier
                ("setting_danmaku_performance_seekbar", "id", packageName));
        target.setting_danmaku_performance_text = (TextView) view.findViewById(resources.getIdentifier
                ("setting_danmaku_performance_text", "id", packageName));
        target.setting_danmaku_size_seekbar = (SeekBar) view.findViewById(resources.getIdentifier("setting_danmaku_size_seekbar", "id", packageName));
        target.setting_danmaku_size_text = (TextView) view.findViewById(resources.getIdentifier("setting_danmaku_size_text", "id", packageName));
        // Click listeners are separate from dragging: drag changes reach the activity through its
        // own OnSeekBarChangeListener, registered in config.
        view.findViewById(resources.getIdentifier("setting_danmaku_alpha_seekbar", "id", packageName)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                target.setting_danmaku_alpha_seekbar();
            }
        });
        view.findViewById(resources.getIdentifier("setting_danmaku_size_seekbar", "id", packageName)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                target.setting_danmaku_size_seekbar();
            }
        });
        view.findViewById(resources.getIdentifier("setting_danmaku_performance_seekbar", "id", packageName)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                target.setting_danmaku_performance_seekbar();
            }
        });
        // The toolbar is looked up the same way and handed to the activity, so the layout must
        // contain a Toolbar with this id.
        target.setSupportActionBar((Toolbar) view.findViewById(resources.getIdentifier("toolbar", "id", packageName)));
    }
}
