/*
 * Binds a FollowActivity's views. It installs the view whose id is named toolbar as the support
 * action bar and fills liveStatus from the string-array resource with the same name.
 */
package tv.douyu.control.activity;

import android.content.res.Resources;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.quamedor.easyapp.injection.IInject;

public class FollowActivity$$Injector<TARGET extends FollowActivity> implements IInject<TARGET> {
    @Override
    public void inject(TARGET target, View view) {
        Resources resources = view.getResources();
        String packageName = view.getContext().getPackageName();
        target.setSupportActionBar((Toolbar) view.findViewById(resources.getIdentifier("toolbar", "id", packageName)));
        // Assigns the field directly, which is why liveStatus must stay non-private.
        target.liveStatus = resources.getStringArray(resources.getIdentifier("liveStatus", "array", packageName));
    }
}
