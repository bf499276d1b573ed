/*
 * Binds SettingActivity's five setting rows, their click handlers and its toolbar at runtime by
 * resolving each id from its string name in the view's package. Each field is cast to the type the
 * activity declares, so a layout view of another type fails with ClassCastException. Each
 * clickable row calls the target method of the same name, which is how the activity's @InjectClick
 * methods get invoked. If any name fails to resolve, findViewById returns null for it.
 */
package tv.douyu.control.activity;

import android.content.res.Resources;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamedor.easyapp.injection.IInject;

public class SettingActivity$$Injector<TARGET extends SettingActivity> implements IInject<TARGET> {

    @Override
    public void inject(final TARGET target, View view) {
        Resources resources = view.getResources();
        String packageName = view.getContext().getPackageName();

        // Two rows are LinearLayouts and three are TextViews, matching the field types in
        // SettingActivity.
        target.setting_system = (LinearLayout) view.findViewById(resources.getIdentifier("setting_system", "id", packageName));
        target.setting_danmaku = (LinearLayout) view.findViewById(resources.getIdentifier("setting_danmaku", "id", packageName));
        target.setting_support_check_update = (TextView) view.findViewById(resources.getIdentifier("setting_support_check_update", "id", packageName));
        target.setting_support_feedback = (TextView) view.findViewById(resources.getIdentifier("setting_support_feedback", "id", packageName));
        target.setting_support_about_us = (TextView) view.findViewById(resources.getIdentifier("setting_support_about_us", "id", packageName));

        // One listener per row, each capturing the final target so the click reaches this activity
        // instance.
        View.OnClickListener listener0 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.setting_danmaku();
            }
        };
        // The id is looked up again by name instead of reusing the field assigned above.
        view.findViewById(resources.getIdentifier("setting_danmaku", "id", packageName)).setOnClickListener(listener0);

        View.OnClickListener listener1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.setting_support_about_us();
            }
        };
        view.findViewById(resources.getIdentifier("setting_support_about_us", "id", packageName)).setOnClickListener(listener1);

        View.OnClickListener listener2 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.setting_support_check_update();
            }
        };
        view.findViewById(resources.getIdentifier("setting_support_check_update", "id", packageName)).setOnClickListener(listener2);

        View.OnClickListener listener3 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.setting_support_feedback();
            }
        };
        view.findViewById(resources.getIdentifier("setting_support_feedback", "id", packageName)).setOnClickListener(listener3);

        View.OnClickListener listener4 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.setting_system();
            }
        };
        view.findViewById(resources.getIdentifier("setting_system", "id", packageName)).setOnClickListener(listener4);

        // Done last, after all views and listeners are bound.
        target.setSupportActionBar((Toolbar) view.findViewById(resources.getIdentifier("toolbar", "id", packageName)));
    }
}
