/*
 * Binds the views of an inflated captcha dialog layout into a MissionHelper and connects its two
 * buttons. Each view is found by turning its resource name into an id at run time with
 * Resources.getIdentifier in the app's package, then casting the result to the field's type. The
 * view fields are assigned before the click listeners are set, so the target's view fields are
 * already assigned when a click calls back into it.
 */
package tv.douyu.wrapper.helper;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamedor.easyapp.injection.IInject;
import com.quamedor.easyapp.misc.widgets.GridImageView;

public class MissionHelper$$Injector<TARGET extends MissionHelper> implements IInject<TARGET> {

    @Override
    public void inject(final TARGET target, View rootView) {
        Resources resources = rootView.getResources();
        String packageName = rootView.getContext().getPackageName();

        target.validate_info = (TextView) rootView.findViewById(resources.getIdentifier(
                "validate_info", "id", packageName));
        // The array order sets the input slots: index 0 is validate_input_1. This lets the helper
        // use the number of digits entered as the index of the next empty slot.
        target.validate_inputs = new ImageView[]{
                (ImageView) rootView.findViewById(resources.getIdentifier("validate_input_1", "id",
                        packageName)),
                (ImageView) rootView.findViewById(resources.getIdentifier("validate_input_2", "id",
                        packageName)),
                (ImageView) rootView.findViewById(resources.getIdentifier("validate_input_3", "id",
                        packageName)),
                (ImageView) rootView.findViewById(resources.getIdentifier("validate_input_4", "id",
                        packageName))
        };
        target.validate_src = (GridImageView) rootView.findViewById(resources.getIdentifier("validate_src", "id", packageName));
        target.validate_target = (ImageView) rootView.findViewById(resources.getIdentifier("validate_target", "id", packageName));
        // The listeners call back into target, which is why the parameter is final. The button
        // views themselves are not stored on the target.
        rootView.findViewById(resources.getIdentifier("validate_delete", "id", packageName)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.validate_delete();
            }
        });
        rootView.findViewById(resources.getIdentifier("validate_refresh", "id", packageName)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.validate_refresh();
            }
        });
    }
}
