/*
 * Binds HistoryHolder's three text fields and its image view, each by resolving an id resource
 * with the same name as the field in the app's package.
 */
package tv.douyu.wrapper.holder;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quamedor.easyapp.injection.IInject;

public class HistoryHolder$$Injector<TARGET extends HistoryHolder> implements IInject<TARGET> {
    @Override
    public void inject(TARGET target, View view) {
        // Resources and the package name are read once and shared by all four lookups. A field or
        // id rename is only caught when the lookup runs.
        Resources resources = view.getResources();
        String packageName = view.getContext().getPackageName();

        target.history_name = (TextView) view.findViewById(resources.getIdentifier("history_name", "id", packageName));
        target.history_nickname = (TextView) view.findViewById(resources.getIdentifier("history_nickname", "id", packageName));
        target.history_src = (SimpleDraweeView) view.findViewById(resources.getIdentifier("history_src", "id", packageName));
        target.history_time = (TextView) view.findViewById(resources.getIdentifier("history_time", "id", packageName));
    }
}
