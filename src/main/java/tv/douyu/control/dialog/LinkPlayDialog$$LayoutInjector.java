/*
 * Returns the id of the layout named dialog_linkplay, resolved by name in the app's package rather
 * than through R.
 */
package tv.douyu.control.dialog;

import android.content.Context;

import com.quamedor.easyapp.injection.ILayoutInject;

public class LinkPlayDialog$$LayoutInjector<TARGET extends LinkPlayDialog> implements ILayoutInject<TARGET> {
    @Override
    public int layout(TARGET target, Context context) {
        return context.getResources().getIdentifier("dialog_linkplay", "layout", context.getPackageName());
    }
}
