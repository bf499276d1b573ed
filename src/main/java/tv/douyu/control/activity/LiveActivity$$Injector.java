/*
 * Installs the view with the id named "toolbar" as the support action bar of a LiveActivity, after
 * its root view has been inflated.
 */
package tv.douyu.control.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.quamedor.easyapp.injection.IInject;

public class LiveActivity$$Injector<TARGET extends LiveActivity> implements IInject<TARGET> {
    @Override
    public void inject(TARGET target, View root) {
        target.setSupportActionBar(
                (Toolbar) root.findViewById(root.getResources().getIdentifier("toolbar", "id", root.getContext().getPackageName())));
    }
}
