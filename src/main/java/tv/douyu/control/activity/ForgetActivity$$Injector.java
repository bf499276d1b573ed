/*
 * Installs the toolbar into a ForgetActivity once its view exists, finding the toolbar by resource
 * name at run time.
 */
package tv.douyu.control.activity;

import android.content.res.Resources;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.quamedor.easyapp.injection.IInject;

public class ForgetActivity$$Injector<TARGET extends ForgetActivity> implements IInject<TARGET> {
    @Override
    public void inject(TARGET target, View view) {
        Resources resources = view.getResources();
        String packageName = view.getContext().getPackageName();
        // getIdentifier returns 0 when no id resource named toolbar exists.
        target.setSupportActionBar((Toolbar) view.findViewById(resources.getIdentifier("toolbar", "id", packageName)));
    }
}
