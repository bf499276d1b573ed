/*
 * Binds the image and title views of a SliderShowHolder. It resolves each field's name as an id in
 * the app's package and finds that view under the inflated slide view.
 */
package tv.douyu.wrapper.holder;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quamedor.easyapp.injection.IInject;

public class SliderShowHolder$$Injector<TARGET extends SliderShowHolder> implements IInject<TARGET> {
    @Override
    public void inject(TARGET target, View containerView) {
        // Resources and the package name are looked up once and shared by both lookups below.
        Resources resources = containerView.getResources();
        String packageName = containerView.getContext().getPackageName();
        // The image view is cast to SimpleDraweeView, so the slide layout must use that view type
        // for this id.
        target.slidershow_src = (SimpleDraweeView) containerView.findViewById(resources.getIdentifier("slidershow_src", "id", packageName));
        target.slidershow_title = (TextView) containerView.findViewById(resources.getIdentifier("slidershow_title", "id", packageName));
    }
}
