/*
 * Binds FeedBackActivity's text field, wires the submit button to feedback_submit and installs the
 * toolbar, finding each view by resource name.
 */
package tv.douyu.control.activity;

import android.content.res.Resources;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.quamedor.easyapp.injection.IInject;

public class FeedBackActivity$$Injector<TARGET extends FeedBackActivity> implements IInject<TARGET> {

    @Override
    public void inject(final TARGET target, View view) {
        Resources resources = view.getResources();
        String packageName = view.getContext().getPackageName();
        target.feedback_content = (EditText) view.findViewById(resources.getIdentifier("feedback_content", "id", packageName));
        // Only the click listener is attached; the button itself is not kept in a field.
        view.findViewById(resources.getIdentifier("feedback_submit", "id", packageName)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.feedback_submit();
            }
        });
        target.setSupportActionBar((Toolbar) view.findViewById(resources.getIdentifier("toolbar", "id", packageName)));
    }
}
