/*
 * Wires a SettingExpandWidget to its inflated layout. Each annotated field gets the view whose id
 * resource has the same name as the field. The hardware-decoder switch and the screen-ratio group
 * get listeners that call the widget's like-named methods. Ids are resolved at runtime through
 * Resources.getIdentifier with the app's package name, so renaming a field or a layout id without
 * the other breaks the lookup. The widget's constructor uses these fields right after its super
 * call, so they have to be set by then.
 */
package tv.douyu.wrapper.player;

import android.content.res.Resources;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quamedor.easyapp.injection.IInject;

public class SettingExpandWidget$$Injector<TARGET extends SettingExpandWidget> implements IInject<TARGET> {

    @Override
    public void inject(final TARGET target, View source) {
        Resources r = source.getResources();
        String packageName = source.getContext().getPackageName();

        // Every lookup uses the field name, the "id" resource type and the app package; the cast
        // fixes the view type the layout must supply for that id.
        target.setting_expand_danmaku_alpha_seekbar = ((SeekBar) source.findViewById(r.getIdentifier("setting_expand_danmaku_alpha_seekbar", "id", packageName)));
        target.setting_expand_danmaku_alpha_text = ((TextView) source.findViewById(r.getIdentifier("setting_expand_danmaku_alpha_text", "id", packageName)));
        target.setting_expand_danmaku_performance_seekbar = ((SeekBar) source.findViewById(r.getIdentifier("setting_expand_danmaku_performance_seekbar", "id", packageName)));
        target.setting_expand_danmaku_performance_text = ((TextView) source.findViewById(r.getIdentifier("setting_expand_danmaku_performance_text", "id", packageName)));
        target.setting_expand_danmaku_size_seekbar = ((SeekBar) source.findViewById(r.getIdentifier("setting_expand_danmaku_size_seekbar", "id", packageName)));
        target.setting_expand_danmaku_size_text = ((TextView) source.findViewById(r.getIdentifier("setting_expand_danmaku_size_text", "id", packageName)));
        target.setting_expand_hw_decoder = ((SwitchCompat) source.findViewById(r.getIdentifier("setting_expand_hw_decoder", "id", packageName)));
        target.setting_expand_screen_ratio = ((RadioGroup) source.findViewById(r.getIdentifier("setting_expand_screen_ratio", "id", packageName)));

        // The widget ignores this callback while its updatingFromCode flag is set, so only toggles
        // that did not come from its own restore code are saved.
        CompoundButton.OnCheckedChangeListener setting_expand_hw_decoder_listener = new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.setting_expand_hw_decoder(isChecked);
            }
        };

        ((CompoundButton) source.findViewById(r.getIdentifier("setting_expand_hw_decoder", "id", packageName))).setOnCheckedChangeListener(setting_expand_hw_decoder_listener);

        // Turns the checked id into the RadioButton and its position among all of the group's
        // direct children. The widget maps that position to a ScreenRatio with ScreenRatio.get, so
        // the order of children in the layout decides which ratio each button selects.
        RadioGroup.OnCheckedChangeListener setting_expand_screen_ratio_listener = new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                int index = group.indexOfChild(radioButton);

                target.setting_expand_screen_ratio(radioButton, index);
            }
        };

        ((RadioGroup) source.findViewById(r.getIdentifier("setting_expand_screen_ratio", "id", packageName))).setOnCheckedChangeListener(setting_expand_screen_ratio_listener);
    }

}
