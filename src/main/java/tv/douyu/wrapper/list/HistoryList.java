/*
 * Shows the watch history in a two-column grid. Setup happens in initExtra, where the class
 * registers itself as comparator, holder parser and data requestor before attaching the adapter.
 * onRequestData hands the framework the full history from HistoryManager, the comparator orders it
 * by last watch time with the newest first, and a click opens RoomActivity for that history entry.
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
import com.quamedor.easyapp.swipe.recyclerview.IRecyclerRequestor;
import com.quamedor.easyapp.swipe.recyclerview.RecyclerFramework;
import com.quamedor.easyapp.swipe.recyclerview.RecyclerHolder;
import com.quamedor.easyapp.frameworks.swipe.recyclerview.itemdecorations.GridItemDecoration;

import java.util.Comparator;

import tv.douyu.R;
import tv.douyu.control.activity.RoomActivity;
import tv.douyu.model.bean.History;
import tv.douyu.model.parser.HistoryListParser;
import tv.douyu.singleton.HistoryManager;
import tv.douyu.util.ActivityFinder;
import tv.douyu.wrapper.holder.HistoryHolder;

public class HistoryList extends RecyclerFramework implements IHolderParser, IRecyclerRequestor, Comparator {

    public HistoryList(Activity host) {
        super(host);
    }

    public HistoryList(@NonNull Fragment host) {
        super(host);
    }

    /**
     * The raw Comparator casts both items, so every item it sorts must be a History.
     */
    public int compare(Object lhs, Object rhs) {
        return compareLastWatch((History) lhs, (History) rhs);
    }

    /**
     * Larger last-watch values sort first: with lhs at 200 and rhs at 100 the result is -100, so
     * lhs comes before rhs.
     */
    public int compareLastWatch(History lhs, History rhs) {
        return (int) (rhs.getLast_watch() - lhs.getLast_watch());
    }

    /**
     * Does nothing here; row content must come from an override or from the holder itself.
     */
    public void bindHistory(HistoryHolder holder, History history) {
    }

    @NonNull
    public HistoryHolder createHistoryHolder(View parent) {
        return new HistoryHolder(parent);
    }

    @NonNull
    public RecyclerHolder createItemHolder(View parent) {
        return createHistoryHolder(parent);
    }

    public int getItemLayoutId() {
        return R.layout.item_history;
    }

    /**
     * Automatic paging is off, and the data comes from this class as requestor, not from a network
     * page.
     */
    protected void initExtra() {
        super.initExtra();
        setLayoutManager(new GridLayoutManager(getContext(), 2));
        setItemDecoration(new GridItemDecoration(2));
        setAutoLoadMore(false);
        setComparator(this);
        registerHolderParser(History.class, this);
        setListParser(new HistoryListParser());
        setDataRequestor(this);
        attachAdapter();
    }

    /**
     * Nothing happens after a request finishes.
     */
    public void onFinishRequest(int requestCode, int pageIndex) {
    }

    /**
     * Nothing happens when no activity can be found from the context; otherwise the room opens
     * with a slide-in-from-bottom animation and request code 0.
     */
    public void onHistoryClick(HistoryHolder holder, History history) {
        Activity host = ActivityFinder.getActivity(getContext());

        if (host != null) {
            StarterHelper.start(host, RoomActivity.createIntent(getContext(), history), 0, ActivityOptionsCompat.makeCustomAnimation(getContext(), R.anim.slide_in_bottom, R.anim.none));
        }
    }

    public void onBindItem(RecyclerHolder holder, Object itemData) {
        bindHistory((HistoryHolder) holder, (History) itemData);
    }

    /**
     * The page index is ignored, so each request returns the whole history at once.
     */
    public Object onRequestData(int pageIndex) {
        return HistoryManager.getInstance().getHistory();
    }

    public void onItemViewClick(RecyclerHolder holder, Object itemData) {
        onHistoryClick((HistoryHolder) holder, (History) itemData);
    }
}
