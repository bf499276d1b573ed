/*
 * Binds MainActivity's views by looking up each resource id by name in the app's package. It fills
 * the radio group and badge fields. It sends every radio check to the activity's main_radio
 * handler, together with the checked button's position among the group's children. It then
 * installs the toolbar view as the support action bar.
 */
package tv.douyu.control.activity;

import android.content.res.Resources;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quamedor.easyapp.injection.IInject;

public class MainActivity$$Injector<TARGET extends MainActivity> implements IInject<TARGET> {

    @Override
    public void inject(final TARGET target, View source) {
        Resources resources = source.getResources();
        String pkgName = source.getContext().getPackageName();
        target.main_radio = (RadioGroup) source.findViewById(resources.getIdentifier("main_radio", "id", pkgName));
        target.mine_new = source.findViewById(resources.getIdentifier("mine_new", "id", pkgName));
        // The listener passes along the child index, not the view id, because the activity uses
        // that index as its page number, so the button order in the layout must match the page
        // order.
        RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                RadioButton checkedView = (RadioButton) radioGroup.findViewById(checkedId);
                int checkedIndex = radioGroup.indexOfChild(checkedView);
                target.main_radio(checkedView, checkedIndex);
            }
        };
        ((RadioGroup) source.findViewById(resources.getIdentifier("main_radio", "id", pkgName))).setOnCheckedChangeListener(listener);
        target.setSupportActionBar((Toolbar) source.findViewById(resources.getIdentifier("toolbar", "id", pkgName)));
    }
}
