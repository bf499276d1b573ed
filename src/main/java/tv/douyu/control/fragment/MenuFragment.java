package tv.douyu.control.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.quamedor.easyapp.frameworks.base.FragmentFramework;
import com.quamedor.easyapp.requests.IRequestCallback;
import com.quamedor.easyapp.requests.IRequestExecutor;
import com.quamedor.easyapp.widgets.rippleeffects.RippleDrawable;
import com.quamedor.easyapp.widgets.rippleeffects.RippleStyle;
import com.quamedor.easyapp.widgets.transitions.ActivityAnimation;
import com.quamedor.easyapp.widgets.transitions.SharedViewInfo;
import com.quamedor.easyapp.widgets.transitions.TransitionOptions;

import tv.douyu.R;
import tv.douyu.control.activity.AdvertiseActivity;
import tv.douyu.control.activity.FollowActivity;
import tv.douyu.control.activity.HistoryActivity;
import tv.douyu.control.activity.LoginActivity;
import tv.douyu.control.activity.MissionActivity;
import tv.douyu.control.activity.OfflineHistoryActivity;
import tv.douyu.control.activity.ProfileActivity;
import tv.douyu.control.activity.SettingActivity;
import tv.douyu.model.bean.User;
import tv.douyu.singleton.UserManager;
import tv.douyu.wrapper.helper.AuthorizeHelperImpl;

/**
 * Side menu showing the current user's summary and entry points to other screens; every user value
 * drawn here is read from UserManager by updateUserInfo.
 */
public class MenuFragment extends FragmentFramework {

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

    private AuthorizeHelperImpl authorizeHelper;
    private IRequestCallback<User> userCallback;

    public static MenuFragment newInstance() {
        return new MenuFragment();
    }

    @Override
    public void acquireArguments(Bundle arguments) {
        setRefreshTime(0);
    }

    @Override
    public void attachCallbacks() {
    }

    @Override
    public void enquiryViews() {
        // The click handlers all dereference authorizeHelper, so it has to be set before any menu
        // item can be clicked.
        authorizeHelper = new AuthorizeHelperImpl(getFramework());

        RippleDrawable.attach(userItem, RippleStyle.Light);
        RippleDrawable.attach(missionItem);
        RippleDrawable.attach(followItem);
        RippleDrawable.attach(historyItem);
        RippleDrawable.attach(advertiseItem);
        RippleDrawable.attach(settingItem);
    }

    @Override
    public void establishCallbacks() {
        // Both outcomes redraw from UserManager's own state, so a failed request still leaves the
        // menu consistent with whatever login state UserManager reports.
        userCallback = new IRequestCallback<User>() {
            @Override
            public void onFailure(IRequestExecutor requestExecutor, String requestTag) {
                updateUserInfo();
            }

            @Override
            public void onSuccess(IRequestExecutor requestExecutor, String requestTag, User result) {
                updateUserInfo();
            }
        };
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_menu;
    }

    @OnClick(R.id.menu_advertise)
    void onAdvertiseClick() {
        start(AdvertiseActivity.createIntent(getContext()), TransitionOptions.makeAnimationTransition(ActivityAnimation.Slide_Right));
    }

    @OnClick(R.id.menu_follow)
    void onFollowClick() {
        // Nothing is started here when the check fails; mission behaves the same way.
        if (authorizeHelper.checkAuthorized(true)) {
            start(FollowActivity.createIntent(getContext()), TransitionOptions.makeAnimationTransition(ActivityAnimation.Slide_Right));
        }
    }

    @OnClick(R.id.menu_history)
    void onHistoryClick() {
        // Unauthorized users are sent to the offline history instead of being stopped.
        if (authorizeHelper.checkAuthorized(false)) {
            start(HistoryActivity.createIntent(getContext()), TransitionOptions.makeAnimationTransition(ActivityAnimation.Slide_Right));
        } else {
            start(OfflineHistoryActivity.createIntent(getContext()), TransitionOptions.makeAnimationTransition(ActivityAnimation.Slide_Right));
        }
    }

    @OnClick(R.id.menu_mission)
    void onMissionClick() {
        if (authorizeHelper.checkAuthorized(true)) {
            start(MissionActivity.createIntent(getContext()), TransitionOptions.makeAnimationTransition(ActivityAnimation.Slide_Right));
        }
    }

    @Override
    protected void onRefresh() {
        updateUserInfo();
    }

    @OnClick(R.id.menu_setting)
    void onSettingClick() {
        start(SettingActivity.createIntent(getContext()), TransitionOptions.makeAnimationTransition(ActivityAnimation.Slide_Right));
    }

    @OnClick({R.id.menu_avatar, R.id.menu_user})
    void onUserClick() {
        // The avatar is shared with R.id.profile_avatar on the profile screen; the login screen
        // opens with no transition options.
        if (authorizeHelper.checkAuthorized(false)) {
            start(ProfileActivity.createIntent(getContext()), TransitionOptions.makeSharedViewTransition(new SharedViewInfo(avatarView, R.id.profile_avatar)));
        } else {
            start(LoginActivity.createIntent(getContext()));
        }
    }

    @Override
    public void startAction() {
        // The result is not used directly; either callback outcome ends in updateUserInfo.
        UserManager.getInstance().requestUser(MenuFragment.this, userCallback);
    }

    /**
     * Every widget is set in both branches, so a switch between logged in and logged out leaves no
     * values from the previous state.
     */
    final void updateUserInfo() {
        UserManager userManager = UserManager.getInstance();

        if (userManager.isLoggedIn()) {
            // getUser is only read inside the isLoggedIn branch.
            User user = userManager.getUser();

            // Uses the same default drawable that the logged-out branch sets directly.
            userManager.loadAvatar(this, avatarView, true, R.drawable.avatar);
            extraView.setVisibility(View.VISIBLE);
            followItem.setVisibility(View.VISIBLE);
            nameView.setText(user.getNickname());
            // Label and number are joined with no separator, e.g. the follows label followed by 12
            // shows the label immediately followed by "12".
            followsView.setText(getString(R.string.menu_follows) + user.getFollows());
            ballsView.setText(getString(R.string.menu_balls) + user.getBalls());
            finsView.setText(getString(R.string.menu_fins) + user.getFins());
        } else {
            avatarView.setImageResource(R.drawable.avatar);
            extraView.setVisibility(View.GONE);
            // The follow entry is hidden for logged-out users, matching the authorization check in
            // onFollowClick.
            followItem.setVisibility(View.GONE);
            nameView.setText(getString(R.string.menu_login));
            followsView.setText(getString(R.string.menu_follows) + "0");
            ballsView.setText(getString(R.string.menu_balls) + "0");
            finsView.setText(getString(R.string.menu_fins) + "0");
        }
    }

}
