/*
 * Binds the protocol screen's toolbar at runtime. It looks up the view id named "toolbar" by
 * string in the app's own package, casts the found view to Toolbar and installs it as the
 * activity's action bar.
 */
package tv.douyu.control.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.quamedor.easyapp.injection.IInject;

public class ProtocolActivity$$Injector<TARGET extends ProtocolActivity>
        implements IInject<TARGET> {
    @Override
    public void inject(final TARGET activity, View root) {
        android.content.res.Resources resources = root.getResources();
        String packageName = root.getContext().getPackageName();
        /*******************************************
         * Toolbar
         ******************************************/
        Toolbar toolbar = (Toolbar) root
                .findViewById(resources.getIdentifier("toolbar", "id", packageName));
        // Must run after the layout is inflated into root, or the lookup finds no toolbar.
        activity.setSupportActionBar(toolbar);
    }
}
