/*
 * Supplies RoomDescFragment's layout id by looking up "fragment_roomdesc" by name; getIdentifier
 * yields 0 when no such layout exists.
 */
package tv.douyu.control.fragment;

import android.content.Context;

import com.quamedor.easyapp.injection.ILayoutInject;

public class RoomDescFragment$$LayoutInjector<TARGET extends RoomDescFragment> implements ILayoutInject<TARGET> {
    @Override
    public int layout(TARGET owner, Context context) {
        return context.getResources().getIdentifier("fragment_roomdesc", "layout", context.getPackageName());
    }
}
