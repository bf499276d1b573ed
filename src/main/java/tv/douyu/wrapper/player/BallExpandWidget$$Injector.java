/*
 * Binds a BallExpandWidget to its layout. It looks up the animated view and the info view by id
 * name and stores them in the widget's fields. It then hooks the view named ball_expand_send so
 * that a click calls the widget's ball_expand_send method.
 */
package tv.douyu.wrapper.player;

import android.content.res.Resources;
import android.view.View;

import com.quamedor.easyapp.injection.IInject;

public class BallExpandWidget$$Injector<TARGET extends BallExpandWidget> implements IInject<TARGET> {
    @Override
    public void inject(final TARGET target, View containerView) {
        Resources resources = containerView.getResources();
        String packageName = containerView.getContext().getPackageName();
        target.ball_expand_animate = (View) containerView.findViewById(resources.getIdentifier("ball_expand_animate", "id", packageName));
        target.ball_expand_info = (View) containerView.findViewById(resources.getIdentifier("ball_expand_info", "id", packageName));
        {
            View view;

            // The send view is used only to attach its listener and is never stored in a field.
            view = containerView.findViewById(resources.getIdentifier("ball_expand_send", "id", packageName));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    target.ball_expand_send();
                }
            });
        }
    }
}
