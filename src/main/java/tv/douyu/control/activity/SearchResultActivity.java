/*
 * Result list for one query. argument reads the query extra, and config wires a SearchResultList
 * adapter that parses with SearchListParser and asks this activity for pages. launch triggers the
 * first load. onRequestData builds a searchRoom request from the query, the current sortType and a
 * page size of 20. Picking a different menu item changes sortType, retitles the toolbar and
 * reloads.
 */
package tv.douyu.control.activity;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import com.quamedor.easyapp.injection.annotations.InjectLayout;
import com.quamedor.easyapp.injection.annotations.InjectMenu;
import com.quamedor.easyapp.injection.annotations.InjectStringArray;
import com.quamedor.easyapp.injection.annotations.InjectToolbar;
import com.quamedor.easyapp.misc.utils.IntentUtil;
import com.quamedor.easyapp.swipe.recyclerview.IRecyclerRequestor;

import tv.douyu.R;
import tv.douyu.api.ApiRequests;
import tv.douyu.control.sso.SSOActivity;
import tv.douyu.model.parser.SearchListParser;
import tv.douyu.singleton.DotReporter;
import tv.douyu.wrapper.list.SearchResultList;

/**
 * 搜索结果列表页，含toolbar和列表
 */
@InjectLayout
@InjectMenu
@InjectToolbar
public class SearchResultActivity extends SSOActivity implements IRecyclerRequestor {
    @InjectStringArray
    String[] searchResult;

    private SearchResultList adapter;
    private String query = null;
    /**
     * One-based sort index, taken from the menu item's order; the title uses searchResult[sortType
     * - 1].
     */
    private int sortType = 1;
    //数据统计
    String pageId = "page_search";
    int createTime3;

    public static Intent newIntent(Context context, String query) {
        return IntentUtil.create(context, SearchResultActivity.class, "query", query);
    }

    @Override
    public void argument(Intent intent) {
        createTime3 = (int) System.currentTimeMillis();
        // Null if the intent carries no query extra.
        query = intent.getStringExtra("query");
    }

    @Override
    public void config() {
        enableSwipeToFinish();
        adapter = new SearchResultList(this);
        adapter.setListParser(new SearchListParser());
        adapter.setDataRequestor(this);
        // Index 0 matches the initial sortType of 1.
        setToolbarTitle(getString(R.string.search_result, searchResult[0]));
    }

    @Override
    public void launch() {
        adapter.onRefresh();
    }

    @Override
    public void onFinishRequest(int requestId, int state) {

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int order = item.getOrder();
        // Re-picking the current sort only logs; no reload. For example, an item with order 2
        // selects searchResult[1] and refreshes.
        if (sortType != order) {
            sortType = order;
            setToolbarTitle(getString(R.string.search_result, searchResult[sortType - 1]));
            adapter.onRefresh();
        }
        //数据统计
        DotReporter.getInstance().logEvent("click_result_type", pageId,String.valueOf(createTime3));
        return false;
    }

    @Override
    public Object onRequestData(int page) {
        // The page number from the adapter is passed through unchanged.
        return ApiRequests.searchRoom(query, sortType, 20, page);
    }
}
