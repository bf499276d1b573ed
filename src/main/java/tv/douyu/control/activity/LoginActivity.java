/*
 * Login screen offering guest entry, an in-app account login, and third-party sign-in through QQ
 * or Sina Weibo. A third-party click disables both social buttons and asks ShareHelper for
 * authorization. authListener receives the result and passes the token to LoginHelper.oauthLogin,
 * whose loginCallback then does one of three things: it re-enables the buttons, opens registration
 * for a new user, or logs in to Yuba and opens MainActivity. Account login and registration are
 * both started with request code 2, and onActivityResult treats RESULT_OK for that code as a
 * finished login.
 */
package tv.douyu.control.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evmeto.yuba.Yuba;
import com.quamedor.easyapp.injection.annotations.InjectClick;
import com.quamedor.easyapp.injection.annotations.InjectLayout;
import com.quamedor.easyapp.injection.annotations.InjectView;
import com.quamedor.easyapp.misc.helpers.PreferenceHelper;
import com.quamedor.easyapp.misc.widgets.sizeabledrawableviews.SizableDrawableTextView;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import tv.douyu.control.singleton.DouyuTvPro;
import tv.douyu.control.sso.SSOActivity;
import tv.douyu.core.ShareHelper;
import tv.douyu.model.bean.NewUser;
import tv.douyu.singleton.AccountManager;
import tv.douyu.singleton.DotReporter;
import tv.douyu.wrapper.helper.LoginHelper;

@InjectLayout
public class LoginActivity extends SSOActivity {

    @InjectView
    TextView        login_guest;
    @InjectView
    TextView        login_protocal;
    @InjectView
    SizableDrawableTextView login_qq;
    @InjectView
    TextView        login_submit;
    @InjectView
    SizableDrawableTextView login_weibo;

    /**
     * Module tag sent with every click event this screen logs through DotReporter.
     */
    String          module    = "com_module";
    int             loginTime;

    /**
     * Set to "qq" or "weibo" by the click handler before authorization and passed on to
     * RegisterActivity for a new user; null until one of those buttons is clicked.
     */
    private String  loginType;
    /**
     * Results of the server-side OAuth login. onFailure re-enables both social buttons, which
     * login_qq and login_weibo disable to block repeat requests.
     */
    private LoginHelper.OAuthCallback loginCallback = new LoginHelper.OAuthCallback() {
        @Override
        public void onFailure(String message) {
            login_weibo.setEnabled(true);
            login_qq.setEnabled(true);
        }

        @Override
        public void onNewUser(int type, NewUser newUser) {
            // Request code 2, the one onActivityResult handles: RESULT_OK from registration leads
            // to MainActivity.
            start(RegisterActivity.createThirdPartyIntent(getContext(), type, newUser.getUnion_id(), newUser.getAvatar(), loginType), 2);
        }

        @Override
        public void onSuccess() {
            // Yuba gets the short token in AccountManager's format plus the device UUID before
            // MainActivity starts; setResult then reports success to whoever launched this screen.
            Yuba.login(DouyuTvPro.getInstance(), AccountManager.formatToken(AccountManager.getInstance().getShortToken()), PreferenceHelper.getUUID());
            start(MainActivity.newIntent(getContext()));
            setResult(Activity.RESULT_OK);
            exit();
        }
    };
    /**
     * Receives the third-party authorization result. Cancel and error undo the button lock on the
     * UI thread, and completion maps the returned map to a login type and ids.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onCancel(final SHARE_MEDIA share_media, int i) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    login_weibo.setEnabled(true);
                    login_qq.setEnabled(true);
                }
            });

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            String union_id = null, access_token = null;
            // Type codes sent to oauthLogin are 3 for WEIXIN, 4 for SINA and 1 for QQ. Any other
            // media leaves type 0 and both strings null.
            int type = 0;
            showToast("正在登录…", -1L);
            switch (share_media) {
                case WEIXIN:
                    union_id = map.get("unionid");
                    access_token = map.get("access_token");
                    type = 3;
                    break;
                case SINA:
                    // Weibo supplies uid as the union id and its token under access_key, falling
                    // back to access_token when that key is empty or missing.
                    union_id = map.get("uid");
                    access_token = map.get("access_key");
                    if (TextUtils.isEmpty(access_token)) {
                        access_token = map.get("access_token");
                    }
                    type = 4;
                    break;
                case QQ:
                    access_token = map.get("access_token");
                    // For QQ the union id is a fixed string rather than a value from the map.
                    union_id = "YOUR_QQ_APP_ID";
                    type = 1;
                    break;
            }
            LoginHelper.oauthLogin(getActivity(), type, union_id, access_token, loginCallback);
        }

        @Override
        public void onError(final SHARE_MEDIA share_media, int i, Throwable throwable) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    login_weibo.setEnabled(true);
                    login_qq.setEnabled(true);
                    showToast("登录出错，请重试！");
                }
            });
        }
    };

    public static Intent createIntent(@NonNull Context context) {
        return new Intent(context, LoginActivity.class);
    }

    @Override
    public void argument(Intent intent) {
        // The int cast keeps only the low 32 bits of the millisecond clock, so the value can be
        // negative; it is only sent as a string with click events.
        loginTime = (int) System.currentTimeMillis();
        // The translucent status bar is only requested on KitKat (API 19) and newer, where the
        // flag exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void config() {
        enableSwipeToFinish();
    }

    @Override
    public void launch() {

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    @InjectClick
    void login_guest() {
        DotReporter.getInstance()
                   .logEvent("click_login_walk", module, String.valueOf(loginTime));
        // Guest entry goes straight to MainActivity without touching the account, then closes this
        // screen.
        start(MainActivity.newIntent(getContext()));
        exit();
    }

    @InjectClick
    void login_protocol() {
        start(ProtocolActivity.createIntent(this));
    }

    @InjectClick
    void login_qq() {
        loginType = "qq";
        // The enabled state acts as an in-flight lock. A second click while authorization is
        // pending skips authorize but still logs the click event.
        if (login_qq.isEnabled()) {
            login_qq.setEnabled(false);
            login_weibo.setEnabled(false);
            ShareHelper.authorize(this, SHARE_MEDIA.QQ, authListener);
        }
        DotReporter.getInstance()
                   .logEvent("click_login_other", module, String.valueOf(loginTime));
    }

    @InjectClick
    void login_submit() {
        // Request code 2 routes a successful account login back through onActivityResult to
        // MainActivity.
        start(LoginDouyuActivity.getStartIntent(getContext()), 2);
        DotReporter.getInstance()
                   .logEvent("click_login_dy", module, String.valueOf(loginTime));
    }

    @InjectClick
    void login_weibo() {
        loginType = "weibo";
        if (login_weibo.isEnabled()) {
            login_weibo.setEnabled(false);
            login_qq.setEnabled(false);
            showToast("正在获取新浪微博授权信息 …", -1L);
            ShareHelper.authorize(this, SHARE_MEDIA.SINA, authListener);
        }
        DotReporter.getInstance()
                   .logEvent("click_login_other", module, String.valueOf(loginTime));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                // Only RESULT_OK leaves this screen; any other result from login or registration
                // keeps the user here.
                if (resultCode == Activity.RESULT_OK) {
                    start(MainActivity.newIntent(getContext()));
                    exit();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After leaving via back, a session that has no user object is logged out.
        AccountManager accountManager = AccountManager.getInstance();
        if (accountManager.getUser() == null) {
            accountManager.logout(getContext());
        }
    }
}
