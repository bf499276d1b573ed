/*
 * Binds a CastDeviceHolder's three view fields by looking up, under the given view, the id
 * resource whose name matches each field's name in the app's package.
 */
package tv.douyu.wrapper.holder;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.quamedor.easyapp.injection.IInject;

public class CastDeviceHolder$$Injector<TARGET extends CastDeviceHolder> implements IInject<TARGET> {
    @Override
    public void inject(TARGET target, View view) {
        // Resources and the package name are fetched once and reused for every lookup. The ids are
        // resolved by string at runtime, so renaming a field or a layout id is not caught at
        // compile time.
        Resources resources = view.getResources();
        String packageName = view.getContext().getPackageName();

        // If the view found under this id is not a TextView, the cast throws ClassCastException.
        target.castdevice_device = (TextView) view
                .findViewById(resources.getIdentifier("castdevice_device", "id", packageName));
        target.castdevice_selected = view
                .findViewById(resources.getIdentifier("castdevice_selected", "id", packageName));
        target.castdevice_unselected = view
                .findViewById(resources.getIdentifier("castdevice_unselected", "id", packageName));
    }
}
