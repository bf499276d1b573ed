/*
 * Binds a CoverWidget to its layout. The view named cover_image is stored in the widget's field
 * and also given a click listener that calls the widget's cover_image method, so the same view
 * both shows the cover and reports taps.
 */
package tv.douyu.wrapper.player;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import com.quamedor.easyapp.injection.IInject;

public class CoverWidget$$Injector<TARGET extends CoverWidget> implements IInject<TARGET> {
    @Override
    public void inject(final TARGET target, View containerView) {
        Resources resources = containerView.getResources();
        String packageName = containerView.getContext().getPackageName();
        target.cover_image = (ImageView) containerView.findViewById(resources.getIdentifier("cover_image", "id", packageName));
        {
            View view;

            // The view is found again here instead of reusing the field set just above.
            view = containerView.findViewById(resources.getIdentifier("cover_image", "id", packageName));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    target.cover_image();
                }
            });
        }
    }
}
