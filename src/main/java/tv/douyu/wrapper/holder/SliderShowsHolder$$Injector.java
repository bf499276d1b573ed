/*
 * Binds the banner field of a SliderShowsHolder. It resolves the id named slidershows_banner in
 * the app's package and finds that view under the row.
 */
package tv.douyu.wrapper.holder;

import android.content.res.Resources;
import android.view.View;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.quamedor.easyapp.injection.IInject;

public class SliderShowsHolder$$Injector<TARGET extends SliderShowsHolder> implements IInject<TARGET> {
    @Override
    public void inject(TARGET target, View containerView) {
        Resources resources = containerView.getResources();
        String packageName = containerView.getContext().getPackageName();
        // The raw ConvenientBanner cast is assigned to a field typed ConvenientBanner<SliderShow>,
        // an unchecked conversion.
        target.slidershows_banner = (ConvenientBanner) containerView.findViewById(resources.getIdentifier("slidershows_banner", "id", packageName));
    }
}
