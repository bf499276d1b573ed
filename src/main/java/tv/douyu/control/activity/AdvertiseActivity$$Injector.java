/*
 * Installs the view named "toolbar" as the target activity's support action bar. The view's id is
 * looked up by name at run time in the package that the view's context reports.
 */
package tv.douyu.control.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.quamedor.easyapp.injection.IInject;

public class AdvertiseActivity$$Injector<TARGET extends AdvertiseActivity> implements IInject<TARGET> {
    @Override
    public void inject(TARGET target, View view) {
        // The id is resolved by name rather than through R, so the lookup follows the hosting
        // view's package name.
        target.setSupportActionBar((Toolbar) (view.findViewById(view.getResources()
                                                                        .getIdentifier("toolbar",
                                                                                       "id",
                                                                                       view.getContext()
                                                                                               .getPackageName()))));
    }
}
