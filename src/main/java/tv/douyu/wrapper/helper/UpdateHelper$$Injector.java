/*
 * Fills the three text fields of an UpdateHelper from an inflated update layout. Each view is
 * resolved by its resource name with Resources.getIdentifier in the app's package and cast to
 * TextView. No listeners are set here; UpdateHelper connects the dialog buttons itself.
 */
package tv.douyu.wrapper.helper;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.quamedor.easyapp.injection.IInject;

public class UpdateHelper$$Injector<TARGET extends UpdateHelper> implements IInject<TARGET> {

    @Override
    public void inject(final TARGET target, View rootView) {
        Resources resources = rootView.getResources();
        String packageName = rootView.getContext().getPackageName();

        target.update_content = (TextView) rootView.findViewById(resources.getIdentifier(
                "update_content", "id", packageName));
        target.update_size = (TextView) rootView.findViewById(resources.getIdentifier
                ("update_size",
                        "id",
                        packageName));
        target.update_version = (TextView) rootView.findViewById(resources.getIdentifier
                ("update_version",
                        "id",
                        packageName));
    }
}
