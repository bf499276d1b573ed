/*
 * Fills AboutUsActivity's version text field and sets its toolbar from the inflated view,
 * resolving each id by name in the app's package at run time.
 */
package tv.douyu.control.activity;

import android.content.res.Resources;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.quamedor.easyapp.injection.IInject;

public class AboutUsActivity$$Injector<TARGET extends AboutUsActivity> implements IInject<TARGET> {

    @Override
    public void inject(final TARGET target, View view) {
        Resources resources = view.getResources();
        String packageName = view.getContext().getPackageName();
        target.aboutus_version = (TextView) view.findViewById(resources.getIdentifier("aboutus_version", "id", packageName));
        // The toolbar is passed to setSupportActionBar instead of being kept in a field.
        target.setSupportActionBar((Toolbar) view.findViewById(resources.getIdentifier("toolbar", "id", packageName)));
    }
}
