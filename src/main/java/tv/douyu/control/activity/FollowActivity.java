/*
 * Shows two FollowFragment pages, built by position, in a FragmentPagerFramework wired in config.
 * Each tab's title is taken from the injected liveStatus array. Fragments send back online or
 * offline messages carrying a new title string. That string replaces the first or second tab
 * title, and then the pager is refreshed.
 */
package tv.douyu.control.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.quamedor.easyapp.injection.annotations.InjectLayout;
import com.quamedor.easyapp.injection.annotations.InjectStringArray;
import com.quamedor.easyapp.injection.annotations.InjectToolbar;
import com.quamedor.easyapp.pager.FragmentPagerFramework;
import com.quamedor.easyapp.pager.IFragmentParser;

import tv.douyu.control.fragment.FollowFragment;
import tv.douyu.control.sso.SSOActivity;

@InjectLayout
@InjectToolbar
public class FollowActivity extends SSOActivity implements IFragmentParser {
    /**
     * Filled by the injector from the liveStatus array resource. Index 0 titles page 0 and index 1
     * titles page 1, so it needs at least two entries.
     */
    @InjectStringArray
    String[] liveStatus;
    private FragmentPagerFramework pagerFramework = null;

    public static Intent createIntent(Context context) {
        return new Intent(context, FollowActivity.class);
    }

    @Override
    public void argument(Intent intent) {

    }

    @Override
    public void config() {
        enableSwipeToFinish();
        pagerFramework = new FragmentPagerFramework(this);
        pagerFramework.setFragmentParser(this);
        pagerFramework.attachAdapter();
    }

    @Override
    public Fragment createFragment(int position) {
        return FollowFragment.newInstance(position);
    }

    @Override
    public int getFragmentCount() {
        return 2;
    }

    @Override
    public String getFragmentTag(int position) {
        return "followFragment" + position;
    }

    @Override
    public String getFragmentTitle(int position) {
        // Reads the mutable array, so titles replaced in onReceiveDataFromFragment appear after
        // refreshAll.
        return liveStatus[position];
    }

    @Override
    public float getFragmentWidthScale(int position) {
        return 1;
    }

    @Override
    public void launch() {

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    public void onReceiveDataFromFragment(@NonNull String fragmentTag, @NonNull String data, @Nullable Object object) {
        if (data.equals("online")) {
            // The cast expects the fragment to pass a String as object for these two keys.
            liveStatus[0] = (String) object;
        } else if (data.equals("offline")) {
            liveStatus[1] = (String) object;
        }
        // Runs for every message, including unrecognized keys.
        pagerFramework.refreshAll();
    }
}
