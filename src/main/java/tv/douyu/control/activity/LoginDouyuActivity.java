/*
 * A login screen that takes a nickname and a password. The injector wires the fields and click
 * methods, and each tap logs an event tagged with the module name and a start stamp. Submit checks
 * both fields, disables the button and hands the login to LoginHelper. On failure the callback
 * re-enables the button. On success it passes the formatted short token and the UUID to
 * Yuba.login, opens the main screen, sets RESULT_OK and exits. Register and forgot-password are
 * started with request codes 1 and 2, and an OK result from either shows a toast.
 */
package tv.douyu.control.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evmeto.yuba.Yuba;
import com.quamedor.easyapp.injection.annotations.InjectClick;
import com.quamedor.easyapp.injection.annotations.InjectLayout;
import com.quamedor.easyapp.injection.annotations.InjectToolbar;
import com.quamedor.easyapp.injection.annotations.InjectView;
import com.quamedor.easyapp.misc.helpers.PreferenceHelper;
import com.quamedor.easyapp.misc.utils.ViewUtil;

import tv.douyu.R;
import tv.douyu.control.singleton.DouyuTvPro;
import tv.douyu.control.sso.SSOActivity;
import tv.douyu.singleton.AccountManager;
import tv.douyu.singleton.DotReporter;
import tv.douyu.wrapper.helper.LoginHelper;

@InjectToolbar
@InjectLayout
public class LoginDouyuActivity extends SSOActivity {

    @InjectView TextView login_douyu_forget;
    @InjectView EditText login_douyu_nickname;
    @InjectView EditText login_douyu_password;
    @InjectView TextView login_douyu_register;
    @InjectView TextView login_douyu_submit;
    /**
     * Module label sent with every event this screen logs.
     */
    String moduleName = "com_module";
    /**
     * Set once in argument and sent as text with each logged event.
     */
    int startTimestamp;

    private LoginHelper.LoginCallback loginCallback = new LoginHelper.LoginCallback() {
        @Override
        public void onFailure(String msg) {
            login_douyu_submit.setEnabled(true);
        }

        @Override
        public void onSuccess() {
            // The same short token the account manager holds is formatted and passed on together
            // with the stored UUID.
            Yuba.login(DouyuTvPro.getInstance(), AccountManager.formatToken(AccountManager.getInstance().getShortToken()),
                    PreferenceHelper.getUUID());
            start(MainActivity.newIntent(getContext()));
            setResult(RESULT_OK);
            exit();
        }
    };

    public static Intent getStartIntent(Context context) {
        return new Intent(context, LoginDouyuActivity.class);
    }

    @InjectClick
    void login_douyu_forget() {
        DotReporter.getInstance().logEvent("click_login_dy_forgpass", moduleName, String.valueOf(startTimestamp));
        DotReporter.getInstance().logEvent("show_login_dy_findpass", moduleName, String.valueOf(startTimestamp));
        // Request code 2 is matched in onActivityResult to show the forgot-password toast.
        start(ForgetActivity.createIntent(getContext()), 2);
    }

    @InjectClick
    void login_douyu_nickname() {
        DotReporter.getInstance().logEvent("click_login_dy_name", moduleName, String.valueOf(startTimestamp));
    }

    @InjectClick
    void login_douyu_password() {
        DotReporter.getInstance().logEvent("click_login_dy_pw", moduleName, String.valueOf(startTimestamp));
    }

    @InjectClick
    void login_douyu_register() {
        DotReporter.getInstance().logEvent("click_sign", moduleName, String.valueOf(startTimestamp));
        DotReporter.getInstance().logEvent("show_sign", moduleName, String.valueOf(startTimestamp));
        // Request code 1 is matched in onActivityResult to show the registration toast.
        start(RegisterActivity.createIntent(getContext()), 1);
    }

    @Override
    public void argument(Intent args) {
        // Taken when the arguments are read, before config runs.
        startTimestamp = (int) System.currentTimeMillis();
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void config() {
        enableSwipeToFinish();
        // The keyboard's send action on the password field runs the same submit path as the
        // button, including its enabled check. Other actions return false and keep their default
        // handling.
        login_douyu_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    login_douyu_submit();
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * The button's enabled state also guards against duplicate logins: while a request is pending,
     * further taps and send actions only log. Both fields are trimmed, so input of only spaces
     * counts as empty. The nickname is checked first, so when both are empty only the username
     * toast appears.
     */
    @InjectClick
    void login_douyu_submit() {
        if (login_douyu_submit.isEnabled()) {
            String nickname = login_douyu_nickname.getText().toString().trim();
            String password = login_douyu_password.getText().toString().trim();

            if (nickname.length() == 0) {
                showToast(R.string.login_username_empty);
            } else if (password.length() == 0) {
                showToast(R.string.login_password_empty);
            } else {
                login_douyu_submit.setEnabled(false);
                ViewUtil.hideInputMethod(login_douyu_nickname);
                ViewUtil.hideInputMethod(login_douyu_password);
                LoginHelper.login(this, nickname, password, loginCallback);
            }
        }

        // Logged on every attempt, including ones rejected by validation or blocked by the
        // disabled button.
        DotReporter.getInstance().logEvent("click_login_dy_tologin", moduleName, String.valueOf(startTimestamp));
    }

    @Override
    public void launch() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes, and any result other than RESULT_OK, show nothing.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    showToast(R.string.register_success);
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    showToast(R.string.forgot_submitted);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass handles back first; afterwards, if no user is signed in, logout is called
        // with this context.
        super.onBackPressed();

        AccountManager accountManager = AccountManager.getInstance();
        if (accountManager.getUser() == null) {
            accountManager.logout(getContext());
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }
}
