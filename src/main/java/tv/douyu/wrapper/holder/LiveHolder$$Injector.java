/*
 * Binds LiveHolder's title label and cover view through the ids "live_name" and "live_src",
 * resolved by name in the app's package.
 */
package tv.douyu.wrapper.holder;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quamedor.easyapp.injection.IInject;

public class LiveHolder$$Injector<TARGET extends LiveHolder> implements IInject<TARGET> {
    @Override
    public void inject(TARGET target, View view) {
        // Resources and the package name are read once for both lookups. The casts must match the
        // layout's widget types.
        Resources resources = view.getResources();
        String packageName = view.getContext().getPackageName();

        target.live_name = (TextView) view.findViewById(resources.getIdentifier("live_name", "id", packageName));
        target.live_src = (SimpleDraweeView) view.findViewById(resources.getIdentifier("live_src", "id", packageName));
    }
}
