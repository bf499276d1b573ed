/*
 * Binds an UploadDialog to its inflated view, looking up each resource ID by name at runtime in
 * the view's own package. It assigns the upload_src image view and routes clicks on the
 * upload_cancel and upload_ok views to the dialog methods of the same names.
 */
package tv.douyu.control.dialog;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import com.quamedor.easyapp.injection.IInject;

public class UploadDialog$$Injector<TARGET extends UploadDialog> implements IInject<TARGET> {
    @Override
    public void inject(final TARGET target, View view) {
        Resources resources = view.getResources();
        String packageName = view.getContext().getPackageName();

        target.upload_src = (ImageView) view.findViewById(resources.getIdentifier("upload_src", "id", packageName));

        View.OnClickListener listener0 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.upload_cancel();
            }
        };
        // Each listener captures target, so clicks call back into the same dialog instance that
        // was passed to inject.
        view.findViewById(resources.getIdentifier("upload_cancel", "id", packageName)).setOnClickListener(listener0);

        View.OnClickListener listener1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.upload_ok();
            }
        };
        view.findViewById(resources.getIdentifier("upload_ok", "id", packageName)).setOnClickListener(listener1);
    }
}
