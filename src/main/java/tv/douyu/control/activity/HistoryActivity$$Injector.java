/*
 * Wires a HistoryActivity once its root view exists. It resolves resource ids by name at runtime,
 * installs the "toolbar" view as the support action bar, and fills the history field from the
 * "history" string array.
 */
package tv.douyu.control.activity;

import android.content.res.Resources;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.quamedor.easyapp.injection.IInject;

public class HistoryActivity$$Injector<TARGET extends HistoryActivity> implements IInject<TARGET> {
    @Override
    public void inject(TARGET target, View root) {
        Resources resources = root.getResources();
        String packageName = root.getContext().getPackageName();
        target.setSupportActionBar((Toolbar) root.findViewById(resources.getIdentifier("toolbar", "id", packageName)));
        target.history = resources.getStringArray(resources.getIdentifier("history", "array", packageName));
    }
}
