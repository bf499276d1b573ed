/*
 * Registers a click listener on the view named lock_expand_lockoff, resolved by resource name in
 * the app's package, and the listener calls the widget's method of the same name; no fields are
 * injected.
 */
package tv.douyu.wrapper.player;

import android.content.res.Resources;
import android.view.View;

import com.quamedor.easyapp.injection.IInject;

public class LockExpandWidget$$Injector<TARGET extends LockExpandWidget> implements IInject<TARGET> {
    @Override
    public void inject(final TARGET target, View view) {
        Resources resources = view.getResources();
        String pkg = view.getContext().getPackageName();
        View.OnClickListener lock_expand_lockoff = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                target.lock_expand_lockoff();
            }
        };
        view.findViewById(resources.getIdentifier("lock_expand_lockoff", "id", pkg)).setOnClickListener(lock_expand_lockoff);
    }
}
