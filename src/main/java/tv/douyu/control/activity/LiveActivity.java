/*
 * Lists the live rooms of one category through a RoomList. The start intent carries the category
 * id and game name, and argument reads them back. config creates the list, registers this activity
 * as its data source and uses the game name as the toolbar title. launch starts the first refresh,
 * and each page request asks the API for 20 rooms.
 */
package tv.douyu.control.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.MenuItem;

import com.quamedor.easyapp.injection.annotations.InjectLayout;
import com.quamedor.easyapp.injection.annotations.InjectMenu;
import com.quamedor.easyapp.injection.annotations.InjectToolbar;
import com.quamedor.easyapp.swipe.recyclerview.IRecyclerRequestor;

import tv.douyu.R;
import tv.douyu.api.ApiRequests;
import tv.douyu.control.sso.SSOActivity;
import tv.douyu.wrapper.list.RoomList;

@InjectLayout
@InjectMenu
@InjectToolbar
public class LiveActivity extends SSOActivity implements IRecyclerRequestor {
    private String categoryId;
    private String gameName;

    private RoomList listFramework;

    /**
     * These extra keys must match the ones read back in argument.
     */
    public static Intent getStartIntent(Context context, String categoryId, String gameName) {
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("gameName", gameName);

        return intent;
    }

    @Override
    public void argument(Intent args) {
        categoryId = args.getStringExtra("categoryId");
        gameName = args.getStringExtra("gameName");
    }

    @Override
    public void config() {
        enableSwipeToFinish();
        listFramework = new RoomList(this);
        listFramework.setDataRequestor(this);
        // Relies on argument having already set gameName; a missing extra leaves it null.
        setToolbarTitle(gameName);
    }

    @Override
    public void launch() {
        listFramework.onRefresh();
    }

    @Override
    public void onFinishRequest(int topSize, int middleSize) {

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        start(SearchActivity.newIntent(this), ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in_right, R.anim.none));
        return false;
    }

    @Override
    public Object onRequestData(int page) {
        return ApiRequests.getLiveListByCategory(categoryId, 20, page);
    }
}
