/*
 * Registration form that optionally carries an access token from its launching intent.
 * submitRegister validates the trimmed inputs in a fixed order, remembers the password, disables
 * submit and sends the request from API.a through a LoaderHelper string executor. The response is
 * parsed with error, data and msg keys; flag 0 counts as success, which shows a toast, hands the
 * password's MD5 to UserManager.a().a, sets RESULT_OK and goes back. Other flags and network
 * failures re-enable submit and show a toast.
 */
package tv.douyu.control.activity;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.quamedor.easyapp.frameworks.base.ActivityFramework;
import com.quamedor.easyapp.helpers.LoaderHelper;
import com.quamedor.easyapp.swipe.parsers.ObjectResult;
import com.quamedor.easyapp.parsers.Parser;
import com.quamedor.easyapp.requests.IRequestCallback;
import com.quamedor.easyapp.requests.IRequestExecutor;
import com.quamedor.easyapp.utils.StringUtil;

import tv.douyu.R;
import tv.douyu.misc.api.API;
import tv.douyu.singleton.UserManager;

public class RegisterOauthActivity extends ActivityFramework {
    @Bind(R.id.register_mail)
    EditText mailInput;
    @Bind(R.id.register_password)
    EditText passwordInput;
    @Bind(R.id.register_password_again)
    EditText passwordAgainInput;
    @Bind(R.id.register_submit)
    View submitView;
    @Bind(R.id.register_username)
    EditText usernameInput;
    private IRequestCallback<String> requestCallback;
    /**
     * Holds the last validated password so the success handler can hash it; set only once
     * validation passes.
     */
    String password;
    /**
     * Stays null when the activity is started with newIntent, and that null is passed to API.a.
     */
    private String accessToken = null;

    public static Intent newIntent(Context context) {
        return new Intent(context, RegisterOauthActivity.class);
    }

    public static Intent newIntentWithToken(Context context, String accessToken) {
        Intent intent = newIntent(context);
        // The key must match the one read in acquireArguments.
        intent.putExtra("access_token", accessToken);
        return intent;
    }

    @Override
    public void acquireArguments(Intent intent) {
        // getStringExtra returns null when the extra is absent.
        accessToken = intent.getStringExtra("access_token");
    }

    @Override
    public void attachCallbacks() {
    }

    @Override
    public void configActivity() {
    }

    @Override
    public void createMenu() {
        setToolbarTitle(R.string.app_register);
        enableDefaultToolbarNavigation();
    }

    @Override
    public void enquiryViews() {
        enableSwipeToFinish();
    }

    @Override
    public void establishCallbacks() {
        requestCallback = new IRequestCallback<String>() {
            @Override
            public void onSuccess(IRequestExecutor executor, String tag, String resultText) {
                handleRegisterResult(executor, tag, resultText);
            }

            @Override
            public void onFailure(IRequestExecutor executor, String tag) {
                // Submit was disabled when the request went out; re-enabling it lets the user
                // retry.
                submitView.setEnabled(true);
                showToast(R.string.connection_failure);
            }

            public void handleRegisterResult(IRequestExecutor executor, String tag, String resultText) {
                ObjectResult result = Parser.parseString(resultText, "error", "data", "msg");
                if (result.getFlag() == 0) {
                    showToast(R.string.register_success);
                    // The hash is taken from the field saved at submit time, not from the current
                    // input.
                    UserManager.a().a(StringUtil.toMD5(password));
                    // setResult runs before going back so the caller receives RESULT_OK.
                    setResult(RESULT_OK);
                    onBackPressed(1500L);
                } else {
                    submitView.setEnabled(true);
                    // The server's message is appended to the failure text.
                    showToast(getString(R.string.register_failure) + result.getMessage());
                }
            }
        };
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_oauth;
    }

    @Override
    public int getToolbarMenuId() {
        return 0;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    @OnClick(R.id.register_submit)
    void submitRegister() {
        // All inputs are trimmed, so a field of only spaces counts as empty.
        String username = usernameInput.getText().toString().trim();
        String mail = mailInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String passwordAgain = passwordAgainInput.getText().toString().trim();

        // Checks run in order and only the first failure shows; e.g. username "bob" with mail "x"
        // shows register_mail_wrong and sends nothing.
        if (username.length() == 0) {
            showToast(R.string.register_username_empty);
        } else if (mail.length() == 0) {
            showToast(R.string.register_mail_empty);
        } else if (!StringUtil.isValidMail(mail)) {
            showToast(R.string.register_mail_wrong);
        } else if (password.length() == 0) {
            showToast(R.string.register_password_empty);
        } else if (!passwordAgain.equals(password)) {
            showToast(R.string.register_password_again_wrong);
        } else {
            // Both strings are equal here, so storing passwordAgain stores the same password.
            this.password = passwordAgain;
            // Disabling blocks a second request until a callback re-enables it; success leaves it
            // disabled while leaving the screen.
            submitView.setEnabled(false);
            LoaderHelper.makeStringExecutor().request(API.a(username, password, mail, accessToken)).execute(this, requestCallback);
        }
    }

    @Override
    public void startAction() {
    }
}
