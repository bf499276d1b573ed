/*
 * Resolves the system settings layout id by name in the app's package; getIdentifier yields 0 when
 * no such layout exists.
 */
package tv.douyu.control.activity;

import android.content.Context;

import com.quamedor.easyapp.injection.ILayoutInject;

public class SettingSystemActivity$$LayoutInjector<TARGET extends SettingSystemActivity>
        implements ILayoutInject<TARGET> {
    public int layout(TARGET target, Context context) {
        return context.getResources().getIdentifier("activity_settingsystem", "layout", context.getPackageName());
    }
}
