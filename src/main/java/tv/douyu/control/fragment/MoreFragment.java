/*
 * Drives a side menu: config binds the views and builds one login callback, launch hands that
 * callback to AccountManager, and every callback outcome, like onRefresh, redraws through
 * updateUserInfo. Click handlers gate screens on AccountManager.isLoggedIn, some prompting for
 * login and some falling back to another screen. The views and userCallback are set in config, so
 * config must run before launch, onRefresh or any click.
 */
package tv.douyu.control.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quamedor.easyapp.injection.annotations.InjectLayout;

import tv.douyu.R;
import tv.douyu.control.activity.AdvertiseActivity;
import tv.douyu.control.activity.FollowActivity;
import tv.douyu.control.activity.HistoryActivity;
import tv.douyu.control.activity.LoginActivity;
import tv.douyu.control.activity.MissionActivity;
import tv.douyu.control.activity.OfflineHistoryActivity;
import tv.douyu.control.activity.AvatarActivity;
import tv.douyu.control.activity.SettingActivity;
import tv.douyu.control.sso.SSOFragment;
import tv.douyu.model.bean.User;
import tv.douyu.singleton.AccountManager;

/**
 * Side menu showing the current user's summary and entry points to other screens; every user value
 * drawn here is read from AccountManager by updateUserInfo.
 */
@InjectLayout
public class MoreFragment extends SSOFragment {

    @Bind(R.id.menu_advertise)
    View advertiseItem;
    @Bind(R.id.menu_avatar)
    ImageView avatarView;
    @Bind(R.id.menu_balls)
    TextView ballsView;
    @Bind(R.id.menu_extra)
    View extraView;
    @Bind(R.id.menu_fins)
    TextView finsView;
    @Bind(R.id.menu_follow)
    View followItem;
    @Bind(R.id.menu_follows)
    TextView followsView;
    @Bind(R.id.menu_history)
    View historyItem;
    @Bind(R.id.menu_mission)
    View missionItem;
    @Bind(R.id.menu_name)
    TextView nameView;
    @Bind(R.id.menu_setting)
    View settingItem;
    @Bind(R.id.menu_user)
    View userItem;

    /**
     * Built once in config and reused by every launch; null until config runs.
     */
    private AccountManager.LoginCallback userCallback;

    public static MoreFragment newInstance() {
        return new MoreFragment();
    }

    @Override
    public void argument(Bundle arguments) {
        // The arguments bundle is not read; only setRefreshTime(0) is called.
        setRefreshTime(0);
    }

    @Override
    public void config() {
        // Binding comes first because updateUserInfo writes to the bound fields, which stay null
        // until this call; getView must already be non-null here.
        ButterKnife.bind(this, getView());
        // All outcomes redraw from AccountManager's own state, so a failed request still leaves the
        // menu consistent with whatever login state AccountManager reports.
        userCallback = new AccountManager.LoginCallback() {
            @Override
            public void onCancel() {
                updateUserInfo();
            }

            @Override
            public void onFailure3() {
                updateUserInfo();
            }

            @Override
            public void onSuccess3(User result) {
                updateUserInfo();
            }
        };
    }

    /**
     * Logged in, or (when prompt) the login dialog is shown and false returned.
     */
    private boolean checkAuthorized(boolean prompt) {
        boolean loggedIn = AccountManager.getInstance().isLoggedIn();
        if (!loggedIn && prompt) {
            // The result is still false after prompting, so callers never open the guarded screen
            // on this click; the user must tap again after logging in.
            login("moreFragment");
        }
        return loggedIn;
    }

    /**
     * Shared by every slide-in navigation: the new screen slides in from the right while the menu
     * uses R.anim.none as its exit animation.
     */
    private ActivityOptionsCompat slideRight() {
        return ActivityOptionsCompat.makeCustomAnimation(getContext(), R.anim.slide_in_right, R.anim.none);
    }

    @Override
    public void onReceiveDataFromActivity(@NonNull String action, @Nullable Object data) {
        // Any other action string is ignored; "update" re-runs the login flow so the menu redraws
        // from its callback.
        if (action.equals("update")) {
            launch();
        }
    }

    @OnClick(R.id.menu_advertise)
    void onAdvertiseClick() {
        start(AdvertiseActivity.newIntent(getContext()), 0, slideRight());
    }

    @OnClick(R.id.menu_follow)
    void onFollowClick() {
        // Following needs an account, so a logged-out tap shows the login dialog and opens
        // nothing.
        if (checkAuthorized(true)) {
            start(FollowActivity.createIntent(getContext()), 0, slideRight());
        }
    }

    @OnClick(R.id.menu_history)
    void onHistoryClick() {
        // No prompt here: a logged-out user gets the offline history screen instead of a login
        // dialog.
        if (checkAuthorized(false)) {
            start(HistoryActivity.getStartIntent(getContext()), 0, slideRight());
        } else {
            start(OfflineHistoryActivity.newIntent(getContext()), 0, slideRight());
        }
    }

    @OnClick(R.id.menu_mission)
    void onMissionClick() {
        if (checkAuthorized(true)) {
            start(MissionActivity.newIntent(getContext()), 0, slideRight());
        }
    }

    @Override
    public void onRefresh() {
        updateUserInfo();
    }

    @OnClick(R.id.menu_setting)
    void onSettingClick() {
        start(SettingActivity.newIntent(getContext()), 0, slideRight());
    }

    @OnClick({R.id.menu_avatar, R.id.menu_user})
    void onUserClick() {
        // The user's page is the avatar screen; the login screen opens with no transition options.
        if (checkAuthorized(false)) {
            start(AvatarActivity.newIntent(getContext()), 0, slideRight());
        } else {
            start(LoginActivity.createIntent(getContext()));
        }
    }

    @Override
    public void launch() {
        // The result is not used directly; every callback outcome ends in updateUserInfo.
        AccountManager.getInstance().login(getContext(), userCallback);
    }

    final void updateUserInfo() {
        AccountManager userManager = AccountManager.getInstance();

        if (userManager.isLoggedIn()) {
            User user = userManager.getUser();

            // The default avatar is set first so it stays when there is no URL and so a previous
            // user's image is replaced; avatarView must be a SimpleDraweeView in the layout or the
            // cast below throws ClassCastException.
            avatarView.setImageResource(R.drawable.avatar);
            if (userManager.getAvatarUrl() != null) {
                ((SimpleDraweeView) avatarView).setImageURI(Uri.parse(userManager.getAvatarUrl()));
            }
            extraView.setVisibility(View.VISIBLE);
            followItem.setVisibility(View.VISIBLE);
            nameView.setText(user.getNickname());
            // Each count is appended straight after its label string, with no separator added
            // here.
            followsView.setText(getString(R.string.menu_follows) + user.getFollows());
            ballsView.setText(getString(R.string.menu_balls) + user.getBalls());
            finsView.setText(getString(R.string.menu_fins) + user.getFins());
        } else {
            // Logged out, the counts show a literal 0 and the name line shows the login label in
            // place of a nickname; extraView and the follow entry are hidden with GONE, so they
            // take no layout space.
            avatarView.setImageResource(R.drawable.avatar);
            extraView.setVisibility(View.GONE);
            followItem.setVisibility(View.GONE);
            nameView.setText(getString(R.string.menu_login));
            followsView.setText(getString(R.string.menu_follows) + "0");
            ballsView.setText(getString(R.string.menu_balls) + "0");
            finsView.setText(getString(R.string.menu_fins) + "0");
        }
    }

}
