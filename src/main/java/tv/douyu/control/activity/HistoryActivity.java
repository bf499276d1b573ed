/*
 * Shows two history pages, offline and online, in a FragmentPagerFramework, with this activity
 * serving as the pager's fragment parser. config builds the pager, registers this activity and
 * attaches the adapter. The pager then asks for pages, tags and titles by position 0 or 1. Tab
 * titles come from the injected history array. Fragments can rewrite a title by sending data back,
 * which refreshes every page.
 */
package tv.douyu.control.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.quamedor.easyapp.injection.annotations.InjectLayout;
import com.quamedor.easyapp.injection.annotations.InjectStringArray;
import com.quamedor.easyapp.injection.annotations.InjectToolbar;
import com.quamedor.easyapp.pager.FragmentPagerFramework;
import com.quamedor.easyapp.pager.IFragmentParser;

import tv.douyu.control.fragment.OfflineHistoryFragment;
import tv.douyu.control.fragment.OnlineHistoryFragment;
import tv.douyu.control.sso.SSOActivity;
import tv.douyu.control.sso.SSOFragment;

@InjectLayout
@InjectToolbar
public class HistoryActivity extends SSOActivity implements IFragmentParser {
    /**
     * Tab titles indexed by pager position. The injector fills them, and onReceiveDataFromFragment
     * writes to indexes 0 and 1, so the array must hold at least two entries.
     */
    @InjectStringArray String[] history;

    private FragmentPagerFramework pagerFramework;

    public static Intent getStartIntent(Context context) {
        return new Intent(context, HistoryActivity.class);
    }

    @Override
    public void argument(Intent args) {

    }

    @Override
    public void config() {
        enableSwipeToFinish();
        pagerFramework = new FragmentPagerFramework(this);
        // The parser is registered before the adapter is attached, so the adapter can query this
        // activity for count, pages and titles from the start.
        pagerFramework.setFragmentParser(this);
        pagerFramework.attachAdapter();
    }

    /**
     * Position 0 builds the offline page and 1 the online page; any other position returns null.
     */
    @Override
    public Fragment createFragment(int position) {
        SSOFragment fragment;

        switch (position) {
            case 0:
                fragment = OfflineHistoryFragment.newInstance();
                break;
            case 1:
                fragment = OnlineHistoryFragment.newInstance();
                break;
            default:
                fragment = null;
                break;
        }

        return fragment;
    }

    @Override
    public int getFragmentCount() {
        return 2;
    }

    /**
     * Tags follow the same positions as createFragment, and any other position gets null.
     */
    @Override
    public String getFragmentTag(int position) {
        String fragmentTag;

        switch (position) {
            case 0:
                fragmentTag = "offlineHistoryFragment";
                break;
            case 1:
                fragmentTag = "onlineHistoryFragment";
                break;
            default:
                fragmentTag = null;
                break;
        }

        return fragmentTag;
    }

    /**
     * Reads the array directly, so a position past its end throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public String getFragmentTitle(int position) {
        return history[position];
    }

    @Override
    public float getFragmentWidthScale(int position) {
        return 1f;
    }

    @Override
    public void launch() {

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    /**
     * Key "offline" replaces title 0 and "online" replaces title 1, with params cast to String.
     * Any other key changes nothing but still refreshes every page, and fragmentTag is ignored.
     * For example, key "online" with params "Online 3" renames the second tab and redraws. Nothing
     * runs until both the titles and the pager exist.
     */
    @Override
    public void onReceiveDataFromFragment(@NonNull String fragmentTag, @NonNull String key, Object params) {
        if (history != null && pagerFramework != null) {
            if (key.equals("offline")) {
                history[0] = (String) params;
            } else if (key.equals("online")) {
                history[1] = (String) params;
            }
            pagerFramework.refreshAll();
        }
    }
}
