/*
 * Fills the four gesture overlay fields by resolving each view id from its resource name in the
 * app's package. The brightness and volume icons stay plain Views, while the progress ring and the
 * text are cast to their types.
 */
package tv.douyu.wrapper.player;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.quamedor.easyapp.injection.IInject;
import com.quamedor.easyapp.misc.widgets.circluarprogresses.CircularProgressView;

public class GestureWidget$$Injector<TARGET extends GestureWidget> implements IInject<TARGET> {
    @Override
    public void inject(TARGET target, View view) {
        Resources resources = view.getResources();
        String pkg = view.getContext().getPackageName();
        // getIdentifier yields 0 when no id of that name exists in the package.
        target.gesture_icon_brightness = view.findViewById(resources.getIdentifier("gesture_icon_brightness", "id", pkg));
        target.gesture_icon_progress = (CircularProgressView) view.findViewById(resources.getIdentifier("gesture_icon_progress", "id", pkg));
        target.gesture_icon_text = (TextView) view.findViewById(resources.getIdentifier("gesture_icon_text", "id", pkg));
        target.gesture_icon_volume = view.findViewById(resources.getIdentifier("gesture_icon_volume", "id", pkg));
    }
}
