/*
 * Shows recommended rooms in a paged two-column grid. config sets up a RecyclerFramework with this
 * activity as holder parser, list parser and data requestor, and launch starts the first refresh.
 * Each page request first checks the account token and defers; the token callback then sends the
 * request with or without a token. Every parsed item is logged as a show event with its grid
 * position. Tapping an item logs a click event and opens the room.
 */
package tv.douyu.control.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.GridLayoutManager;
import android.view.MenuItem;
import android.view.View;

import com.quamedor.easyapp.injection.annotations.InjectLayout;
import com.quamedor.easyapp.injection.annotations.InjectMenu;
import com.quamedor.easyapp.injection.annotations.InjectToolbar;
import com.quamedor.easyapp.misc.utils.ListUtil;
import com.quamedor.easyapp.parsers.IListParser;
import com.quamedor.easyapp.swipe.parsers.ListResult;
import com.quamedor.easyapp.parsers.Parser;
import com.quamedor.easyapp.swipe.recyclerview.IHolderParser;
import com.quamedor.easyapp.swipe.recyclerview.IRecyclerRequestor;
import com.quamedor.easyapp.swipe.recyclerview.RecyclerFramework;
import com.quamedor.easyapp.swipe.recyclerview.RecyclerHolder;
import com.quamedor.easyapp.frameworks.swipe.recyclerview.itemdecorations.GridItemDecoration;

import java.util.List;

import tv.douyu.R;
import tv.douyu.api.ApiRequests;
import tv.douyu.control.sso.SSOActivity;
import tv.douyu.model.bean.HotRecommend;
import tv.douyu.model.bean.PosExt;
import tv.douyu.singleton.AccountManager;
import tv.douyu.singleton.DotReporter;
import tv.douyu.wrapper.holder.HotRecommendHolder;

@InjectLayout
@InjectMenu
@InjectToolbar
public class HotRecommendActivity extends SSOActivity implements IListParser, IHolderParser, IRecyclerRequestor {
    private RecyclerFramework recyclerFramework;
    /**
     * The page asked for in onRequestData, kept so that the token callback, which runs later,
     * requests that same page.
     */
    private int page;

    @NonNull
    @Override
    public RecyclerHolder createItemHolder(View itemView) {
        return createHolder(itemView);
    }

    @Override
    public void onBindItem(RecyclerHolder holder, Object data) {
        bindHolder((HotRecommendHolder) holder, (HotRecommend) data);
    }

    @Override
    public void onItemViewClick(RecyclerHolder holder, Object data) {
        openRoom((HotRecommendHolder) holder, (HotRecommend) data);
    }

    /**
     * Only a successful check passes a token. Failure and cancel both fall back to a request
     * without one, so the deferred page is requested whatever the outcome.
     */
    private AccountManager.TokenCallback loginListener = new AccountManager.TokenCallback() {
        @Override
        public void onFailure2() {
            recyclerFramework.from(ApiRequests.getHotRecommend(page, null));
        }

        @Override
        public void onSuccess2(String token) {
            recyclerFramework.from(ApiRequests.getHotRecommend(page, token));
        }

        @Override
        public void onCancel() {
            recyclerFramework.from(ApiRequests.getHotRecommend(page, null));
        }
    };

    public static Intent getStartIntent(Context context) {
        return new Intent(context, HotRecommendActivity.class);
    }

    @Override
    public void argument(Intent args) {

    }

    @Override
    public void config() {
        recyclerFramework = new RecyclerFramework(this);
        // The decoration's span of 2 matches the grid's two columns; change both together.
        recyclerFramework.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerFramework.setItemDecoration(new GridItemDecoration(2));
        recyclerFramework.registerHolderParser(HotRecommend.class, this);
        recyclerFramework.setListParser(this);
        recyclerFramework.setDataRequestor(this);
        recyclerFramework.attachAdapter();
    }

    @NonNull
    public HotRecommendHolder createHolder(View itemView) {
        return new HotRecommendHolder(itemView);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_room;
    }

    @Override
    public void launch() {
        // Starts loading, which reaches onRequestData for the first page.
        recyclerFramework.onRefresh();
    }

    public void bindHolder(HotRecommendHolder holder, HotRecommend hotRecommend) {

    }

    @Override
    public void onFinishRequest(int topSize, int middleSize) {

    }

    /**
     * Builds the click event's extra data from the holder's current adapter position and the
     * item's fields, then queues it with the reporter. It then opens the room screen with request
     * code 0 and a slide-in-from-bottom animation.
     */
    public void openRoom(HotRecommendHolder holder, HotRecommend hotRecommend) {
        PosExt posExt = new PosExt();
        posExt.setPos(holder.getAdapterPosition());
        posExt.setRid(hotRecommend.getRoom_id());
        posExt.setRt(hotRecommend.getRanktype());
        posExt.setTid(hotRecommend.getCid2());
        posExt.setRpos(hotRecommend.getRpos());
        posExt.setSub_rt(hotRecommend.getRecomType());
        DotReporter.getInstance().addDotBuilder(createEvent("page_live", "click_recommend_hrecomlist_room").withExt(posExt));

        start(RoomActivity.createIntent(this, hotRecommend), 0, ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in_bottom, R.anim.none));
    }

    /**
     * The item is not inspected, so every menu entry opens search; returning false reports the
     * click as not handled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        start(SearchActivity.newIntent(this), ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in_right, R.anim.none));
        return false;
    }

    @Override
    public Object onRequestData(int page) {
        this.page = page;
        AccountManager.getInstance().checkToken(this, loginListener);
        return RecyclerFramework.RequestDeferral;
    }

    /**
     * Parses the JSON into a list of HotRecommend using the keys "error", "data" and "data", then
     * logs one show event per item. Each item's position is the current item count plus its index
     * in the page. For example, with 20 items already in the grid and 10 parsed, the events carry
     * positions 20 to 29.
     */
    @NonNull
    @Override
    public ListResult parse(@Nullable String json) {
        ListResult listResult = Parser.parseList(json, HotRecommend.class, "error", "data", "data");
        List<?> list = listResult.getList();
        // A null or empty list logs nothing, but the parse result is still returned.
        if (!ListUtil.isEmpty(list)) {
            int position = recyclerFramework.getItemCount();
            HotRecommend hotRecommend;
            for (int i = 0; i < list.size(); i++) {
                hotRecommend = (HotRecommend) list.get(i);
                PosExt posExt = new PosExt();
                posExt.setPos(position + i);
                posExt.setRid(hotRecommend.getRoom_id());
                posExt.setRt(hotRecommend.getRanktype());
                posExt.setTid(hotRecommend.getCid2());
                posExt.setRpos(hotRecommend.getRpos());
                posExt.setSub_rt(hotRecommend.getRecomType());
                DotReporter.getInstance().addDotBuilder(createEvent("page_live", "show_recommend_hrecomlist_room").withExt(posExt));
            }
        }

        return listResult;
    }
}
