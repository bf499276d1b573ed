/*
 * Sending takes two stages. bindmail_submit checks the trimmed address and calls login with the
 * tag "mail". The SSO base then calls onResult with a token, and onResult sends verify_email. The
 * reply's data string is shown as a toast, and error 0 ends the activity.
 */
package tv.douyu.control.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.quamedor.easyapp.injection.annotations.InjectClick;
import com.quamedor.easyapp.injection.annotations.InjectLayout;
import com.quamedor.easyapp.injection.annotations.InjectToolbar;
import com.quamedor.easyapp.injection.annotations.InjectView;
import com.quamedor.easyapp.misc.helpers.LoaderHelper;
import com.quamedor.easyapp.misc.requests.IRequestCallback;
import com.quamedor.easyapp.parsers.Parser;

import tv.douyu.R;
import tv.douyu.api.ApiRequests;
import tv.douyu.control.sso.SSOActivity;

/**
 * Binds a mail address through verify_email; closes with RESULT_OK once the mail is sent.
 */
@InjectLayout
@InjectToolbar
public class BindMailActivity extends SSOActivity {
    @InjectView
    EditText bindmail_email;

    public static Intent newIntent(Context context) {
        return new Intent(context, BindMailActivity.class);
    }

    @Override
    public void argument(Intent intent) {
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
    void bindmail_submit() {
        // The text is trimmed before the check, so an address of only spaces counts as empty and
        // no request is sent.
        if (TextUtils.isEmpty(bindmail_email.getText().toString().trim())) {
            showToast(R.string.bind_mail_empty);
        } else {
            // onResult ignores the tag, but the same "mail" tag is passed again to tryLogin, so
            // the two should stay in step.
            login("mail");
        }
    }

    @Override
    public void onResult(String tag, String token) {
        // The address is read again from the field when the token arrives, so any edit made in the
        // meantime is what gets sent.
        LoaderHelper.makeStringExecutor().request(ApiRequests.verifyEmail(
                bindmail_email.getText().toString().trim(), token)).requestCallback(new IRequestCallback<String>() {
            @Override
            public void onFailure() {
                showToast(R.string.connection_failure);
            }

            @Override
            public void onSuccess(String data) {
                // When tryLogin returns false, nothing more happens here.
                if (tryLogin(data, "mail")) {
                    JSONObject object = Parser.parseJSONObject(data);
                    // A reply that does not parse shows the connection failure message; a parsed
                    // reply shows its data field, whether or not it reports an error.
                    showToast(object == null ? getString(R.string.connection_failure) : object.getString("data"));
                    // fastjson's getIntValue returns 0 for a missing key, so a reply without an
                    // error field counts as success.
                    if (object != null && object.getIntValue("error") == 0) {
                        // The result is set before exit so that the caller receives RESULT_OK.
                        setResult(RESULT_OK);
                        exit();
                    }
                }
            }
        }).execute(this);
    }
}
