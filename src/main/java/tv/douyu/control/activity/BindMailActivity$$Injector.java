/*
 * Binds BindMailActivity's email field, wires the submit button to bindmail_submit and installs
 * the toolbar, finding every view by resource name in the app's package.
 */
package tv.douyu.control.activity;

import android.content.res.Resources;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.quamedor.easyapp.injection.IInject;

public class BindMailActivity$$Injector<TARGET extends BindMailActivity> implements IInject<TARGET> {

    @Override
    public void inject(final TARGET target, View view) {
        Resources resources = view.getResources();
        String packageName = view.getContext().getPackageName();
        target.bindmail_email = (EditText) view.findViewById(resources.getIdentifier("bindmail_email", "id", packageName));
        // The submit button is not stored; if no view has this name, setOnClickListener is called
        // on null and throws.
        view.findViewById(resources.getIdentifier("bindmail_submit", "id", packageName)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // target is final so that the anonymous listener can reach the activity's
                // package-private handler.
                target.bindmail_submit();
            }
        });
        target.setSupportActionBar((Toolbar) view.findViewById(resources.getIdentifier("toolbar", "id", packageName)));
    }
}
