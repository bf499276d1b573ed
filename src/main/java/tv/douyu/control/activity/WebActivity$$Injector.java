/*
 * Sets the layout's toolbar, found by name, as the WebActivity's support action bar; no other
 * views or clicks are bound.
 */
package tv.douyu.control.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.quamedor.easyapp.injection.IInject;

public class WebActivity$$Injector<TARGET extends WebActivity>
        implements IInject<TARGET> {
    @Override
    public void inject(TARGET target, View view) {
        target.setSupportActionBar((Toolbar) view.findViewById(view.getResources().getIdentifier("toolbar", "id", view.getContext().getPackageName())));
    }
}
