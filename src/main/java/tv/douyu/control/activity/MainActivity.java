/*
 * Runs the main screen: a four-page fragment pager kept in step with a RadioGroup, plus a
 * permission request, rank rule loading and an update check on launch. The activity is the pager's
 * fragment parser, so createFragment, getFragmentTag and getFragmentTitle must agree on positions
 * 0 to 3. Radio checks move the pager through main_radio, and swiped pages check the matching
 * radio through onPageSelected; the ignoreCheckChange flag stops that loop. launch uses the
 * pagerFramework and updateHelper created in config, so config must come first.
 */
package tv.douyu.control.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quamedor.easyapp.injection.annotations.InjectGroupCheck;
import com.quamedor.easyapp.injection.annotations.InjectLayout;
import com.quamedor.easyapp.injection.annotations.InjectMenu;
import com.quamedor.easyapp.injection.annotations.InjectToolbar;
import com.quamedor.easyapp.injection.annotations.InjectView;
import com.quamedor.easyapp.misc.helpers.ExitHelper;
import com.quamedor.easyapp.misc.helpers.PermissionHelper;
import com.quamedor.easyapp.misc.helpers.PreferenceHelper;
import com.quamedor.easyapp.misc.utils.ViewUtil;
import com.quamedor.easyapp.pager.FragmentPagerFramework;
import com.quamedor.easyapp.pager.IFragmentParser;
import com.orhanobut.logger.Logger;

import tv.douyu.R;
import tv.douyu.control.fragment.GameFragment;
import tv.douyu.control.fragment.LiveFragment;
import tv.douyu.control.fragment.MoreFragment;
import tv.douyu.control.fragment.RecommendFragment;
import tv.douyu.control.sso.SSOActivity;
import tv.douyu.control.sso.SSOFragment;
import tv.douyu.singleton.DotReporter;
import tv.douyu.singleton.RankManager;
import tv.douyu.wrapper.helper.UpdateHelper;

@InjectLayout
@InjectMenu
@InjectToolbar
public class MainActivity extends SSOActivity implements ViewPager.OnPageChangeListener, IFragmentParser {

    @InjectView
    RadioGroup main_radio;
    /**
     * Badge view that stays visible while the mine_new preference is true, which is its default
     * until the fourth tab is first checked.
     */
    @InjectView
    View mine_new;

    /**
     * True only while onPageSelected checks a button, so that the check callback does not move the
     * pager again.
     */
    private boolean ignoreCheckChange = false;
    private FragmentPagerFramework pagerFramework;
    private UpdateHelper updateHelper;

    public static Intent newIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    @Override
    public void argument(Intent arguments) {
    }

    @Override
    public void config() {
        mine_new.setVisibility(PreferenceHelper.readBoolean("mine_new", true) ? View.VISIBLE : View.GONE);
        // Only a dismissal with shouldExit set has an effect: it closes the activity. The
        // up-to-date and failure callbacks do nothing.
        updateHelper = new UpdateHelper(MainActivity.this) {
            @Override
            protected void onDialogDismissed(boolean shouldExit) {
                if (shouldExit) {
                    MainActivity.this.exit();
                }
            }

            @Override
            protected void onAlreadyLatest() {
            }

            @Override
            protected void onCheckFailed() {
            }
        };
        registerDestroyable(updateHelper);
        // The listener and parser are wired here, but no pages exist until launch calls
        // attachAdapter.
        pagerFramework = new FragmentPagerFramework(this);
        pagerFramework.addOnPageChangeListener(this);
        pagerFramework.setFragmentParser(this);
    }

    @Override
    public Fragment createFragment(int position) {
        SSOFragment baseFragment = null;

        // Positions outside 0 to 3 match no case and return null; getFragmentCount reports 4 to
        // match these cases.
        switch (position) {
            case 0:
                baseFragment = RecommendFragment.newInstance();
                break;
            case 1:
                baseFragment = GameFragment.newInstance();
                break;
            case 2:
                baseFragment = LiveFragment.newInstance();
                break;
            case 3:
                baseFragment = MoreFragment.newInstance();
                break;
        }

        return baseFragment;
    }

    @Override
    public int getFragmentCount() {
        return 4;
    }

    @Override
    public String getFragmentTag(int position) {
        // Tags name pages for sendDataToFragment; an unknown position gets an empty tag.
        switch (position) {
            case 0:
                return "recommendFragment";
            case 1:
                return "gameFragment";
            case 2:
                return "liveFragment";
            case 3:
                return "moreFragment";
            default:
                return "";
        }
    }

    @Override
    public String getFragmentTitle(int position) {
        switch (position) {
            case 0:
                return getString(R.string.app_recommend);
            case 1:
                return getString(R.string.app_game);
            case 2:
                return getString(R.string.app_live);
            case 3:
                return getString(R.string.app_mine);
            default:
                return "";
        }
    }

    @Override
    public float getFragmentWidthScale(int position) {
        // Every page takes the full pager width.
        return 1;
    }

    @Override
    public void launch() {
        PermissionHelper.checkAndRequestPermission(this, 1);
        RankManager.getInstance().loadRules(this);
        // Pages are built only now, after config has attached the parser and the page listener.
        pagerFramework.attachAdapter();
        updateHelper.checkUpdate();
    }

    @InjectGroupCheck
    void main_radio(RadioButton checked, int checkedIndex) {
        if (!ignoreCheckChange) {
            pagerFramework.setCurrentPage(checkedIndex, true);
        }
        //第一次点击“我的”后，去除小红点
        if (checkedIndex == 3) {
            // The read guard means the preference is written only once, and the write keeps the
            // badge hidden on later launches.
            if (PreferenceHelper.readBoolean("mine_new", true)) {
                PreferenceHelper.writeBoolean("mine_new", false);
                mine_new.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // ExitHelper decides whether this press confirms the exit; if it does, a quit event is
        // queued before closing, and otherwise a hint toast is shown and the activity stays.
        if (ExitHelper.shouldExit()) {
            DotReporter.getInstance().addDotBuilder(createEvent("com_module", "endup_quit"), true);
            super.onBackPressed();
        } else {
            showToast(R.string.app_exit);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Opens search with slide_in_bottom as the enter animation and none as the exit animation;
        // returning false does not claim the click as consumed.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in_bottom, R.anim.none);
        start(SearchActivity.newIntent(this), options);
        return false;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Example: swiping to page 1 checks button 1, which calls main_radio with index 1; the
        // flag makes it skip setCurrentPage but still run the badge check.
        ignoreCheckChange = true;
        ViewUtil.check(main_radio, position);
        ignoreCheckChange = false;
    }

    @Override
    public void onReceiveDataFromFragment(@NonNull String fromFragmentTag, @NonNull String cmd, @Nullable Object data) {
        Logger.d("tag=" + fromFragmentTag + " name=" + cmd);
        // Only a success from the loginDialog fragment is handled: the page at position 3 (tag
        // moreFragment) receives an update command with no data.
        if (fromFragmentTag.equals("loginDialog") && cmd.equals("success")) {
            sendDataToFragment(getFragmentTag(3), "update", null);
        }
    }
}
