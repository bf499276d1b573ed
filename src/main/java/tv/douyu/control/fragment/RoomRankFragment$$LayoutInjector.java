/*
 * Supplies RoomRankFragment's layout id by looking up "fragment_roomrank" by name; getIdentifier
 * yields 0 when no such layout exists.
 */
package tv.douyu.control.fragment;

import android.content.Context;

import com.quamedor.easyapp.injection.ILayoutInject;

public class RoomRankFragment$$LayoutInjector<TARGET extends RoomRankFragment> implements ILayoutInject<TARGET> {
    @Override
    public int layout(TARGET owner, Context context) {
        return context.getResources().getIdentifier("fragment_roomrank", "layout", context.getPackageName());
    }
}
