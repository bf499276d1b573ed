/*
 * Shows rooms in a two-column grid, configured in initExtra, with the room list parser turning
 * loaded data into Room items. The framework asks for RoomHolder rows and sends clicks back here,
 * where each click opens RoomActivity for that room.
 */
package tv.douyu.wrapper.list;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.quamedor.easyapp.misc.helpers.StarterHelper;
import com.quamedor.easyapp.swipe.recyclerview.IHolderParser;
import com.quamedor.easyapp.swipe.recyclerview.RecyclerFramework;
import com.quamedor.easyapp.swipe.recyclerview.RecyclerHolder;
import com.quamedor.easyapp.frameworks.swipe.recyclerview.itemdecorations.GridItemDecoration;

import tv.douyu.R;
import tv.douyu.control.activity.RoomActivity;
import tv.douyu.model.bean.Room;
import tv.douyu.model.parser.RoomListParser;
import tv.douyu.util.ActivityFinder;
import tv.douyu.wrapper.holder.RoomHolder;

public class RoomList extends RecyclerFramework implements IHolderParser {

    public RoomList(Activity host) {
        super(host);
    }

    public RoomList(Fragment host) {
        super(host);
    }

    /**
     * Does nothing here; row content has to come from an override or from the holder itself.
     */
    public void bindRoom(RoomHolder holder, Room room) {
    }

    @NonNull
    public RoomHolder createRoomHolder(View parent) {
        return new RoomHolder(parent);
    }

    /**
     * Delegates to createRoomHolder, so an override of that method changes the holder for every
     * row.
     */
    @NonNull
    public RecyclerHolder createItemHolder(View parent) {
        return createRoomHolder(parent);
    }

    public int getItemLayoutId() {
        return R.layout.item_room;
    }

    /**
     * Automatic paging is left at the framework default, unlike the history list; adapter
     * attachment comes after all configuration.
     */
    protected void initExtra() {
        super.initExtra();
        setLayoutManager(new GridLayoutManager(getContext(), 2));
        setItemDecoration(new GridItemDecoration(2));
        registerHolderParser(Room.class, this);
        setListParser(new RoomListParser());
        attachAdapter();
    }

    public void onBindItem(RecyclerHolder holder, Object itemData) {
        bindRoom((RoomHolder) holder, (Room) itemData);
    }

    /**
     * Nothing happens when no activity can be found from the context; otherwise the room opens
     * with a slide-in-from-bottom animation and request code 0.
     */
    public void onRoomClick(RoomHolder holder, Room room) {
        Activity host = ActivityFinder.getActivity(getContext());

        if (host != null) {
            StarterHelper.start(host, RoomActivity.createIntent(getContext(), room), 0, ActivityOptionsCompat.makeCustomAnimation(getContext(), R.anim.slide_in_bottom, R.anim.none));
        }
    }

    public void onItemViewClick(RecyclerHolder holder, Object itemData) {
        onRoomClick((RoomHolder) holder, (Room) itemData);
    }
}
