/*
 * Checks the main navigation screens under Robolectric against the server from ApiServerTestBase
 * by reading what their lists show: the home tabs, a category's live list, search with its keyword
 * history, and the follow and history pages of a signed-in user. shown binds each adapter position
 * into a fresh holder and collects the text under one id, retrying with looper idling until enough
 * rows appear, so it works without laying the list out. page gets a fragment's view by tag. fetch,
 * signIn and await come from the other test classes.
 */
package tv.douyu.control.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.douyu.api.ApiRequestsTest.fetch;
import static tv.douyu.control.activity.AccountScreensTest.await;
import static tv.douyu.control.activity.AccountScreensTest.signIn;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import tv.douyu.R;
import tv.douyu.api.ApiRequests;
import tv.douyu.model.enumeration.Definition;
import tv.douyu.server.ApiServerTestBase;
import tv.douyu.singleton.AccountManager;
import tv.douyu.singleton.DouyuTv;
import tv.douyu.singleton.HistoryManager;

/**
 * The home tabs, categories, search, follow and history screens against the API stand-in: each
 * lists the rooms the server computes for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DouyuTv.class)
public class MainScreensTest extends ApiServerTestBase {

    @Before
    public void setUp() {
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    /** The texts a list shows under the given id, row by row, once it has at least min rows. */
    static List<String> shown(final View root, final int id, final int min) throws Exception {
        final List<String> texts = new ArrayList<>();

        Callable<Boolean> rows = new Callable<Boolean>() {
            public Boolean call() {
                // The list is looked up again on every attempt, and a list with no adapter yet
                // counts as zero rows.
                RecyclerView list = (RecyclerView) root.findViewById(R.id.swipe_recycler);
                RecyclerView.Adapter adapter = list.getAdapter();

                // Cleared on each attempt, so rows from an earlier pass are never counted twice.
                texts.clear();
                for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
                    RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                    adapter.bindViewHolder(holder, i);
                    View text = holder.itemView.findViewById(id);
                    // Rows with no view under id are skipped, so min counts only the rows that
                    // have that text.
                    if (text != null) {
                        texts.add(((TextView) text).getText().toString());
                    }
                }
                return texts.size() >= min;
            }
        };
        // About five seconds at most. On timeout the shorter list is returned, and the caller's
        // equality assert fails.
        for (int i = 0; i < 500 && !rows.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return texts;
    }

    static View page(FragmentActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // A tag that is not in the fragment manager gives a null fragment and a
        // NullPointerException here.
        return fragment.getView();
    }

    @Test
    public void homeTabsListRoomsAndACategoryOpensItsLiveList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Recommend: the hot rooms under their header, then each category's live rooms.
        assertEquals("[峡谷晚间排位, 山间徒步, 天梯上分, 老游戏通关, 新手教学局, 峡谷晚间排位, 新手教学局, 天梯上分, 老游戏通关, 山间徒步]",
                shown(page(main, "recommendFragment"), R.id.room_name, 10).toString());
        assertEquals("[英雄联盟, 炉石传说, 单机游戏, 户外]", shown(page(main, "gameFragment"), R.id.game_name, 4).toString());

        // A category opens the live list of its rooms.
        RecyclerView games = (RecyclerView) page(main, "gameFragment").findViewById(R.id.swipe_recycler);
        // Exact specs and a layout make the RecyclerView create holders, so the second category at
        // position 1 can be found and clicked.
        games.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        games.layout(0, 0, 480, 800);
        games.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), next.getComponent().getClassName());
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class, next).setup().get();
        assertEquals("炉石传说", live.getSupportActionBar().getTitle().toString());
        // The live list opened from that category holds just its one room.
        assertEquals("[天梯上分]", shown(live.getWindow().getDecorView(), R.id.room_name, 1).toString());

        // Each tap on the bottom bar, back to recommend included, moves the pager there with only that button checked.
        RadioGroup bar = (RadioGroup) main.findViewById(R.id.main_radio);
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager_viewpager);
        // Returning to tab 0 from two different tabs shows that recommend is reached again both
        // times.
        for (int tab : new int[]{1, 2, 0, 3, 0}) {
            bar.getChildAt(tab).performClick();
            assertEquals(tab, pager.getCurrentItem());
            for (int i = 0; i < bar.getChildCount(); i++) {
                assertEquals(i == tab, ((RadioButton) bar.getChildAt(i)).isChecked());
            }
        }

        // The live tab lists every live room, the most watched first.
        bar.getChildAt(2).performClick();
        assertEquals("[峡谷晚间排位, 山间徒步, 天梯上分, 老游戏通关, 新手教学局]", shown(page(main, "liveFragment"), R.id.room_name, 5).toString());
    }

    @Test
    public void searchFindsARoomAndKeepsTheKeyword() throws Exception {
        // Keyword history persists through the HistoryManager singleton, so it is cleared so that
        // it starts empty.
        HistoryManager.getInstance().clearSearchKeywords();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();

        search.search_input.setText("峡谷");
        // A bare RoboMenuItem is enough to trigger the search action with the typed keyword.
        search.onMenuItemClick(new RoboMenuItem());
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals("峡谷", next.getStringExtra("query"));
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, next).setup().get();
        assertEquals("[峡谷晚间排位]", shown(result.getWindow().getDecorView(), R.id.room_name, 1).toString());

        // The keyword is kept and listed the next time search opens.
        assertEquals("[峡谷]", HistoryManager.getInstance().getSearchKeywords().toString());
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals("[峡谷]", shown(search.getWindow().getDecorView(), R.id.searchkeyword_text, 1).toString());
        assertEquals(View.VISIBLE, search.search_clear.getVisibility());
    }

    @Test
    public void followAndHistoryListTheUsersRooms() throws Exception {
        String token = signIn("看客", "e10adc3949ba59abbe56e057f20f883e");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The mine tab opens the follow list: the followed rooms on air, the most watched first.
        ((RadioGroup) main.findViewById(R.id.main_radio)).check(((RadioGroup) main.findViewById(R.id.main_radio)).getChildAt(3).getId());
        View mine = page(main, "moreFragment");
        // A fixed wait of about one second gives the tab time to load the signed-in user's name.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("看客", ((TextView) mine.findViewById(R.id.menu_name)).getText().toString());
        mine.findViewById(R.id.menu_follow).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        FollowActivity follow = Robolectric.buildActivity(FollowActivity.class, next).setup().get();
        assertEquals("[峡谷晚间排位, 山间徒步]", shown(page(follow, "followFragment0"), R.id.room_name, 2).toString());

        // Watching two rooms records them on the server; the history page lists them.
        fetch(ApiRequests.getRoomRtmpInfo("103", Definition.High, "tct", token));
        fetch(ApiRequests.getRoomRtmpInfo("105", Definition.High, "tct", token));
        mine.findViewById(R.id.menu_history).performClick();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((android.support.v4.view.ViewPager) history.findViewById(R.id.pager_viewpager)).setCurrentItem(1);
        assertEquals("[天梯上分, 老游戏通关]", shown(page(history, "onlineHistoryFragment"), R.id.room_name, 2).toString());
    }
}
