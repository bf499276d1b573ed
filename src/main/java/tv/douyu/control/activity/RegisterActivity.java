/*
 * Sign-up screen for either a plain account (a nickname plus a password typed twice) or a
 * third-party account (a nickname only, with provider, union id and avatar taken from the
 * launching intent). argument chooses the mode. config hides the password block in third-party
 * mode and makes the send key on the confirmation field submit. register_submit validates the
 * input, disables the button and hands off to LoginHelper. The matching callback then either
 * re-enables the button on failure or sets RESULT_OK and leaves on success, and an event is logged
 * in both cases.
 */
package tv.douyu.control.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.quamedor.easyapp.injection.annotations.InjectClick;
import com.quamedor.easyapp.injection.annotations.InjectLayout;
import com.quamedor.easyapp.injection.annotations.InjectToolbar;
import com.quamedor.easyapp.injection.annotations.InjectView;

import tv.douyu.R;
import tv.douyu.util.PasswordLevel;
import tv.douyu.control.sso.SSOActivity;
import tv.douyu.model.bean.TypeEmExt;
import tv.douyu.singleton.DotReporter;
import tv.douyu.wrapper.helper.LoginHelper;

@InjectToolbar
@InjectLayout
public class RegisterActivity extends SSOActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, RegisterActivity.class);
    }

    /**
     * provider is stored as an int extra, and argument reads it with getIntExtra defaulting to 0,
     * so a provider of 0 counts as no third-party sign-in.
     */
    public static Intent createThirdPartyIntent(Context context, int provider, String unionId, String avatar, String type) {
        Intent intent = createIntent(context);
        intent.putExtra("provider", provider);
        intent.putExtra("union_id", unionId);
        intent.putExtra("avatar", avatar);
        intent.putExtra("type", type);
        return intent;
    }

    @InjectView
    EditText register_mail;
    @InjectView
    EditText register_nickname;
    @InjectView
    EditText register_password;
    @InjectView
    EditText register_password_again;
    @InjectView
    TextView register_submit;
    @InjectView
    View register_password_root;
    /**
     * Filled from the intent in argument; type is used only in the third-party event logs.
     */
    private int provider;
    private String unionId = null;
    private String avatar;
    private String type;

    /**
     * Plain sign-up callback. On failure it logs the message and re-enables the submit button that
     * register_submit disabled, so the user can retry. On success it sets RESULT_OK and ends with
     * onBackPressed(1500L).
     */
    private LoginHelper.RegisterCheckCallback simpleCallback = new LoginHelper.RegisterCheckCallback() {
        @Override
        public void onFailure(String msg) {
            DotReporter.getInstance().addDotBuilder(createEvent("com_module", "show_sign_fail").withExt(new TypeEmExt(null, msg)));
            register_submit.setEnabled(true);
        }

        @Override
        public void onSuccess() {
            DotReporter.getInstance().addDotBuilder(createEvent("com_module", "show_sign_succ"));
            setResult(RESULT_OK);
            onBackPressed(1500L);
        }

    };

    /**
     * Same pattern for third-party sign-up, with type attached to both the failure event and the
     * success event.
     */
    private LoginHelper.RegisterCallback thirdPartyCallback = new LoginHelper.RegisterCallback() {
        @Override
        public void onFailure(String message) {
            DotReporter.getInstance().addDotBuilder(createEvent("com_module", "show_sign_other_fail").withExt(new TypeEmExt(type, message)));
            register_submit.setEnabled(true);
        }

        @Override
        public void onSuccess() {
            DotReporter.getInstance().addDotBuilder(createEvent("com_module", "show_sign_other_succ").withExt(new TypeEmExt(type, null)));
            setResult(RESULT_OK);
            onBackPressed(1500L);
        }

    };

    /**
     * Becomes true only when argument finds a nonzero provider plus a non-null union id and
     * avatar; type is not required.
     */
    private boolean thirdParty = false;

    @Override
    public void argument(Intent intent) {
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        provider = intent.getIntExtra("provider", 0);
        unionId = intent.getStringExtra("union_id");
        avatar = intent.getStringExtra("avatar");
        type = intent.getStringExtra("type");
        // For example, provider 2 with a union id and an avatar set selects third-party mode,
        // while an intent from createIntent alone gives provider 0 and plain mode.
        if (provider != 0 && unionId != null && avatar != null) {
            thirdParty = true;
        }
    }

    @Override
    public void config() {
        enableSwipeToFinish();
        // Third-party accounts skip passwords, so the whole password block is hidden instead of
        // single fields.
        register_password_root.setVisibility(thirdParty ? View.GONE : View.VISIBLE);
        register_password_again.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ret = false;
                // Only the send action submits; returning false for any other action lets the
                // default handling run.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    register_submit();
                    ret = true;
                }
                return ret;
            }

        });
    }

    @Override
    public void launch() {
        // The screen-shown event is logged only for plain sign-up.
        if (!thirdParty) {
            DotReporter.getInstance().addDotBuilder(createEvent("com_module", "show_sign"));
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    @InjectClick
    void register_submit() {
        // The click is logged before the enabled check, so taps made while a request is pending
        // are still counted.
        DotReporter.getInstance().addDotBuilder(createEvent("com_module", "click_sign_tosign"));
        // A disabled button means a request is in flight. Only a failure callback re-enables it,
        // so after a success it stays off while the screen closes.
        if (register_submit.isEnabled()) {
            // All three inputs are trimmed, so a password made only of spaces counts as empty and
            // the two passwords are compared after trimming.
            String nickname = register_nickname.getText().toString().trim();
            String password = register_password.getText().toString().trim();
            String passwordAgain = register_password_again.getText().toString().trim();

            // The checks run in order and only the first failure shows a toast. For example, an
            // empty nickname with mismatched passwords reports only the nickname. Third-party mode
            // skips both password checks.
            if (nickname.length() == 0) {
                showToast(R.string.register_username_empty);
            } else if (!thirdParty && password.length() == 0) {
                showToast(R.string.register_password_empty);
            } else if (!thirdParty && !passwordAgain.equals(password)) {
                showToast(R.string.register_password_again_wrong);
            } else {
                // Disabling before the LoginHelper call keeps a second tap or send key from
                // starting a duplicate request.
                register_submit.setEnabled(false);
                if (!thirdParty) {
                    // The password's level from PasswordLevel is sent along with it.
                    LoginHelper.registerCheck(this, nickname, password, PasswordLevel.getPasswordLevel(password), simpleCallback);
                } else {
                    LoginHelper.register(this, provider, unionId, nickname, avatar, thirdPartyCallback);
                }
            }
        }
    }

}
