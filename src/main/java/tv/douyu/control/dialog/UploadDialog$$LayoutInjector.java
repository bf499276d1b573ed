/*
 * Supplies the dialog's layout ID by looking up the layout named dialog_upload in the context's
 * package; getIdentifier yields 0 if none exists.
 */
package tv.douyu.control.dialog;

import android.content.Context;

import com.quamedor.easyapp.injection.ILayoutInject;

public class UploadDialog$$LayoutInjector<TARGET extends UploadDialog> implements ILayoutInject<TARGET> {
    @Override
    public int layout(TARGET target, Context context) {
        return context.getResources().getIdentifier("dialog_upload", "layout", context.getPackageName());
    }
}
