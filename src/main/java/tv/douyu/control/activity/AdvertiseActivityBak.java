/*
 * Shows advertisements in a two-column RecyclerFramework grid whose items are parsed by
 * AdvertiseListParser, under a toolbar titled with the advertise string. Setup is split across the
 * ActivityFramework hooks: enquiryViews builds the grid and establishCallbacks creates an item
 * click listener and a request callback. A click records the clicked view's int tag as the
 * position and calls sendAdvertise, which shows a sending toast. On request success the stored
 * advertise is marked downloaded, swapped into the grid at that position and its getDown_an_url
 * address opened with ACTION_VIEW; on failure both are reset. Umeng session tracking is paired
 * across onPause and onResume.
 */
package tv.douyu.control.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.view.MenuItem;
import android.view.View;

import com.quamedor.easyapp.frameworks.base.ActivityFramework;
import com.quamedor.easyapp.frameworks.swipe.recyclerview.RecyclerFramework;
import com.quamedor.easyapp.requests.IRequestCallback;
import com.quamedor.easyapp.requests.IRequestExecutor;
import com.quamedor.easyapp.utils.ViewUtil;
import com.umeng.analytics.MobclickAgent;

import tv.douyu.R;
import tv.douyu.model.bean.Advertise;
import tv.douyu.model.parser.AdvertiseListParser;

public class AdvertiseActivityBak extends ActivityFramework {
    /**
     * The item the click and request callbacks act on; the success path dereferences it, and
     * failure sets it back to null.
     */
    Advertise advertise;
    RecyclerFramework recyclerFramework;
    private View.OnClickListener itemClickListener;
    private IRequestCallback<String> requestCallback;
    /**
     * Grid index taken from the clicked view's int tag; replaceItem writes the updated item back
     * here, and failure resets it to 0.
     */
    int position = 0;

    public static Intent newIntent(Context context) {
        return new Intent(context, AdvertiseActivityBak.class);
    }

    @Override
    public void acquireArguments(Intent intent) {
    }

    @Override
    public void attachCallbacks() {
    }

    @Override
    public void configActivity() {
    }

    @Override
    public void createMenu() {
        setToolbarTitle(R.string.app_advertise);
        enableDefaultToolbarNavigation();
    }

    @Override
    public int getToolbarMenuId() {
        return 0;
    }

    private void sendAdvertise(Advertise advertise) {
        showToast(R.string.advertise_sending, true);
    }

    @Override
    public void enquiryViews() {
        recyclerFramework = new RecyclerFramework(this);
        recyclerFramework.setHasFixedSize(true);
        // A span count of 2 lays the items out in two columns.
        recyclerFramework.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerFramework.setItemDecoration();
        recyclerFramework.setListParser(new AdvertiseListParser());
        recyclerFramework.attachAdapter();
    }

    @Override
    public void establishCallbacks() {
        itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured before sending so the success handler replaces the cell
                // that was clicked.
                position = ViewUtil.getIntTag(view);
                sendAdvertise(advertise);
            }
        };
        requestCallback = new IRequestCallback<String>() {
            @Override
            public void onSuccess(IRequestExecutor executor, String tag, String result) {
                handleSendSuccess(executor, tag, result);
            }

            @Override
            public void onFailure(IRequestExecutor executor, String tag) {
                showToast(R.string.advertise_send_failure);
                // Clearing both fields means a later response cannot reuse the failed item or its
                // index.
                advertise = null;
                position = 0;
            }

            public void handleSendSuccess(IRequestExecutor executor, String tag, String result) {
                hideToast();
                // The item is marked and replaced in the grid before the external viewer opens, so
                // the list already shows the new state on return.
                advertise.setDownloaded(true);
                recyclerFramework.replaceItem(position, advertise);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(advertise.getDown_an_url())));
            }
        };
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_advertise;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Any toolbar item starts the intent built by SearchActivity.a and returns false.
        start(SearchActivity.a(this));
        return false;
    }

    @Override
    protected void onPause() {
        // Umeng's onPause runs before super.onPause, matching onResume after super.onResume, so
        // each session is closed and reopened around the activity lifecycle.
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void startAction() {
    }
}
