/*
 * Adapts room items to a recycler list. It supplies the item layout, creates a RoomHolder for each
 * item view and opens RoomActivity for the clicked room. The IHolderParser calls cast the holder
 * and data to RoomHolder and Room before delegating, so the list must contain only those types.
 */
package tv.douyu.wrapper.parser;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;

import com.quamedor.easyapp.misc.helpers.StarterHelper;
import com.quamedor.easyapp.swipe.recyclerview.IHolderParser;
import com.quamedor.easyapp.swipe.recyclerview.RecyclerHolder;

import tv.douyu.R;
import tv.douyu.control.activity.RoomActivity;
import tv.douyu.model.bean.Room;
import tv.douyu.wrapper.holder.RoomHolder;

public class RoomParser implements IHolderParser {
    @NonNull
    @Override
    public RecyclerHolder createItemHolder(View itemView) {
        return createHolder(itemView);
    }

    @Override
    public void onBindItem(RecyclerHolder holder, Object data) {
        bindRoom((RoomHolder) holder, (Room) data);
    }

    @Override
    public void onItemViewClick(RecyclerHolder holder, Object data) {
        openRoom((RoomHolder) holder, (Room) data);
    }

    @NonNull
    public RoomHolder createHolder(View itemView) {
        return new RoomHolder(itemView);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_room_margin;
    }

    /**
     * Sets nothing on the holder; a subclass can override this to fill the item view.
     */
    public void bindRoom(RoomHolder holder, Room room) {

    }

    public void openRoom(RoomHolder holder, Room room) {
        // The item view's context must be an Activity. The room opens with request code 0, slides
        // in from the bottom and has no exit animation.
        Activity activity = (Activity) holder.itemView.getContext();
        StarterHelper.start(activity, RoomActivity.createIntent(activity, room), 0, ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.slide_in_bottom, R.anim.none));
    }
}
