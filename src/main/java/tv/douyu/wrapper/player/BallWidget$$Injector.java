/*
 * Connects a BallWidget to its layout by finding the view whose id is named ball in the app's
 * package. It sets a click listener there that calls the widget's ball method, and stores no
 * fields.
 */
package tv.douyu.wrapper.player;

import android.content.res.Resources;
import android.view.View;

import com.quamedor.easyapp.injection.IInject;

public class BallWidget$$Injector<TARGET extends BallWidget> implements IInject<TARGET> {
    @Override
    public void inject(final TARGET target, View containerView) {
        Resources resources = containerView.getResources();
        String packageName = containerView.getContext().getPackageName();
        {
            View view;

            view = containerView.findViewById(resources.getIdentifier("ball", "id", packageName));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    target.ball();
                }
            });
        }
    }
}
