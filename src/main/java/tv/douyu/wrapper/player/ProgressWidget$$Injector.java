/*
 * Fills the progress widget's lag text, message text and progress ring by looking up view ids by
 * name. It also loads media_buffering from the string resource of that name in the app's package.
 */
package tv.douyu.wrapper.player;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.quamedor.easyapp.injection.IInject;
import com.quamedor.easyapp.misc.widgets.circluarprogresses.CircularProgressView;

public class ProgressWidget$$Injector<TARGET extends ProgressWidget> implements IInject<TARGET> {
    @Override
    public void inject(TARGET target, View view) {
        Resources resources = view.getResources();
        String pkg = view.getContext().getPackageName();
        target.progress_lag = (TextView) view.findViewById(resources.getIdentifier("progress_lag", "id", pkg));
        target.progress_text = (TextView) view.findViewById(resources.getIdentifier("progress_text", "id", pkg));
        target.progress_view = (CircularProgressView) view.findViewById(resources.getIdentifier("progress_view", "id", pkg));
        // This is a string resource, not a view, so the lookup uses the "string" type.
        target.media_buffering = resources.getString(resources.getIdentifier("media_buffering", "string", pkg));
    }
}
