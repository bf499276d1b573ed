/*
 * Binds the cast-device dialog's views and close action by looking up each id by its string name
 * in the app package at runtime. It fills the list and searching views and sends a tap on the
 * close view to the dialog's linkplay_close.
 */
package tv.douyu.control.dialog;

import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import com.quamedor.easyapp.injection.IInject;

public class LinkPlayDialog$$Injector<TARGET extends LinkPlayDialog> implements IInject<TARGET> {
    @Override
    public void inject(final TARGET target, View source) {
        final Resources resources = source.getResources();
        final String packageName = source.getContext().getPackageName();
        target.linkplay_list = (LinearLayout) source.findViewById(resources.getIdentifier("linkplay_list", "id", packageName));
        target.linkplay_searching = source.findViewById(resources.getIdentifier("linkplay_searching", "id", packageName));
        View.OnClickListener linkplay_closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.linkplay_close();
            }
        };
        // getIdentifier returns 0 for an unknown name, so findViewById finds nothing and this call
        // throws if the layout lacks linkplay_close.
        source.findViewById(resources.getIdentifier("linkplay_close", "id", packageName)).setOnClickListener(linkplay_closeListener);
    }
}
