/*
 * Fills HotwordHolder's hotword_text with the view whose id is named "hotword_text" in the app's
 * package, cast to TextView.
 */
package tv.douyu.wrapper.holder;

import android.view.View;
import android.widget.TextView;

import com.quamedor.easyapp.injection.IInject;

public class HotwordHolder$$Injector<TARGET extends HotwordHolder> implements IInject<TARGET> {
    @Override
    public void inject(TARGET target, View view) {
        target.hotword_text = (TextView) view
                .findViewById(view.getResources().getIdentifier("hotword_text", "id", view.getContext().getPackageName()));
    }
}
