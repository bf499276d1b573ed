/*
 * Binds only the toolbar for OfflineHistoryActivity: it finds the view whose id is named toolbar
 * in the app's package and sets it as the support action bar.
 */
package tv.douyu.control.activity;

import android.content.res.Resources;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.quamedor.easyapp.injection.IInject;

public class OfflineHistoryActivity$$Injector<TARGET extends OfflineHistoryActivity> implements IInject<TARGET> {

    @Override
    public void inject(final TARGET target, View source) {
        Resources resources = source.getResources();
        String pkgName = source.getContext().getPackageName();
        target.setSupportActionBar((Toolbar) source.findViewById(resources.getIdentifier("toolbar", "id", pkgName)));
    }
}
