/*
 * Binds LoginDouyuActivity after inflation. Each of the five login widgets is looked up by its
 * resource name, stored in the field of the same name, and given a click listener that calls the
 * activity method of that name. The toolbar becomes the action bar last. Ids are resolved by name
 * at runtime, so renaming an id or a layout view breaks this binding without any compile error.
 */
package tv.douyu.control.activity;

import android.content.res.Resources;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quamedor.easyapp.injection.IInject;

public class LoginDouyuActivity$$Injector<TARGET extends LoginDouyuActivity> implements IInject<TARGET> {
    @Override
    public void inject(final TARGET target, View root) {
        Resources resources = root.getResources();
        String packageName = root.getContext().getPackageName();
        target.login_douyu_forget = (TextView) root.findViewById(resources.getIdentifier("login_douyu_forget", "id", packageName));
        target.login_douyu_nickname = (EditText) root.findViewById(resources.getIdentifier("login_douyu_nickname", "id", packageName));
        target.login_douyu_password = (EditText) root.findViewById(resources.getIdentifier("login_douyu_password", "id", packageName));
        target.login_douyu_register = (TextView) root.findViewById(resources.getIdentifier("login_douyu_register", "id", packageName));
        target.login_douyu_submit = (TextView) root.findViewById(resources.getIdentifier("login_douyu_submit", "id", packageName));
        // Listeners go on the same views, found again by id; each one forwards the tap to the
        // activity method with the matching name.
        root.findViewById(resources.getIdentifier("login_douyu_forget", "id", packageName)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.login_douyu_forget();
            }
        });
        // The two text fields get click listeners too, and the activity uses them only to log
        // taps.
        root.findViewById(resources.getIdentifier("login_douyu_nickname", "id", packageName)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.login_douyu_nickname();
            }
        });
        root.findViewById(resources.getIdentifier("login_douyu_password", "id", packageName)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.login_douyu_password();
            }
        });
        root.findViewById(resources.getIdentifier("login_douyu_register", "id", packageName)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.login_douyu_register();
            }
        });
        root.findViewById(resources.getIdentifier("login_douyu_submit", "id", packageName)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.login_douyu_submit();
            }
        });
        // The toolbar is bound after all the widgets and listeners.
        target.setSupportActionBar((Toolbar) root.findViewById(resources.getIdentifier("toolbar", "id", packageName)));
    }
}
