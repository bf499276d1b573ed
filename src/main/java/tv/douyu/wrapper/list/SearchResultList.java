/*
 * Shows search results as rooms in a two-column grid, parsed with the same room list parser the
 * room list uses. Setup happens in initExtra and ends with attaching the adapter. A click records
 * a timestamp, logs an event under this page name, and opens RoomActivity for the clicked room.
 */
package tv.douyu.wrapper.list;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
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
import tv.douyu.singleton.DotReporter;
import tv.douyu.util.ActivityFinder;
import tv.douyu.wrapper.holder.SearchResultHolder;

public class SearchResultList extends RecyclerFramework implements IHolderParser {
    /**
     * Zero until the first click; each click overwrites it with the current time cast to an int.
     */
    int clickTime;
    String pageName = "page_my";

    public SearchResultList(Activity host) {
        super(host);
    }

    /**
     * Does nothing here; row content must come from an override or from the holder itself.
     */
    public void bindResult(SearchResultHolder holder, Room room) {
    }

    @NonNull
    public SearchResultHolder createResultHolder(View parent) {
        return new SearchResultHolder(parent);
    }

    @NonNull
    public RecyclerHolder createItemHolder(View parent) {
        return createResultHolder(parent);
    }

    public int getItemLayoutId() {
        return R.layout.item_searchresult;
    }

    protected void initExtra() {
        super.initExtra();
        setLayoutManager(new GridLayoutManager(getContext(), 2));
        setItemDecoration(new GridItemDecoration(2));
        // Results are Room items, so every bound or clicked item is cast to Room.
        registerHolderParser(Room.class, this);
        setListParser(new RoomListParser());
        attachAdapter();
    }

    public void onBindItem(RecyclerHolder holder, Object itemData) {
        bindResult((SearchResultHolder) holder, (Room) itemData);
    }

    /**
     * The event is logged before the activity lookup, so it is recorded even when no activity is
     * found and nothing opens.
     */
    public void onResultClick(SearchResultHolder holder, Room room) {
        clickTime = (int) System.currentTimeMillis();
        DotReporter.getInstance().logEvent("click_result_room", pageName, String.valueOf(clickTime));
        Activity host = ActivityFinder.getActivity(getContext());

        if (host != null) {
            StarterHelper.start(host, RoomActivity.createIntent(getContext(), room), 0, ActivityOptionsCompat.makeCustomAnimation(getContext(), R.anim.slide_in_bottom, R.anim.none));
        }
    }

    public void onItemViewClick(RecyclerHolder holder, Object itemData) {
        onResultClick((SearchResultHolder) holder, (Room) itemData);
    }
}
