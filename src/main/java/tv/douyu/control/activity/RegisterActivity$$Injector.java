/*
 * Wires RegisterActivity's views at runtime. Each field is filled by resolving a view id from its
 * string name in the app's package with Resources.getIdentifier and casting the view found. The
 * submit view also gets a click listener that calls the activity's register_submit method, and the
 * view named "toolbar" becomes the support action bar. Field names match the id names, and
 * getIdentifier returns 0 for a name it cannot find, so renaming either side leaves that field
 * unbound.
 */
package tv.douyu.control.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.quamedor.easyapp.injection.IInject;

public class RegisterActivity$$Injector<TARGET extends RegisterActivity>
        implements IInject<TARGET> {
    @Override
    public void inject(final TARGET activity, View root) {
        android.content.res.Resources resources = root.getResources();
        String packageName = root.getContext().getPackageName();
        /*******************************************
         * Views
         ******************************************/
        activity.register_mail = (android.widget.EditText) root
                .findViewById(resources.getIdentifier("register_mail", "id", packageName));
        activity.register_nickname = (android.widget.EditText) root
                .findViewById(resources.getIdentifier("register_nickname", "id", packageName));
        activity.register_password = (android.widget.EditText) root
                .findViewById(resources.getIdentifier("register_password", "id", packageName));
        activity.register_password_again = (android.widget.EditText) root
                .findViewById(
                        resources.getIdentifier("register_password_again", "id", packageName));
        // Kept as a plain View with no cast, since the activity only changes its visibility.
        activity.register_password_root = root
                .findViewById(resources.getIdentifier("register_password_root", "id", packageName));
        activity.register_submit = (android.widget.TextView) root
                .findViewById(resources.getIdentifier("register_submit", "id", packageName));
        // The listener captures the final activity parameter, so each click calls register_submit
        // on the same instance that was injected.
        View.OnClickListener onRegister_submitClickListener
                = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.register_submit();
            }

        };
        // Looks the submit view up again instead of reusing the field; both resolve the same id.
        root.findViewById(resources.getIdentifier("register_submit", "id", packageName))
                .setOnClickListener(onRegister_submitClickListener);
        /*******************************************
         * Toolbar
         ******************************************/
        Toolbar toolbar = (Toolbar) root
                .findViewById(resources.getIdentifier("toolbar", "id", packageName));
        // Runs last, after all fields are bound, and installs the toolbar as the activity's action
        // bar.
        activity.setSupportActionBar(toolbar);
    }
}
