/*
 * Submitting first checks the trimmed text, then calls login with the tag "feedback". onResult
 * receives the token and sends report_message with the feedback title string, the text, the device
 * model and the token. The reply's data string is shown as a toast, and error 0 closes the screen.
 */
package tv.douyu.control.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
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
 * Sends the user's feedback text through report_message, then closes.
 */
@InjectLayout
@InjectToolbar
public class FeedBackActivity extends SSOActivity {
    @InjectView
    EditText feedback_content;

    public static Intent newIntent(Context context) {
        return new Intent(context, FeedBackActivity.class);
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
    void feedback_submit() {
        // The text is trimmed first, so whitespace alone counts as empty and no login is started.
        if (TextUtils.isEmpty(feedback_content.getText().toString().trim())) {
            showToast(R.string.feedback_empty);
        } else {
            login("feedback");
        }
    }

    @Override
    public void onResult(String tag, String token) {
        // Build.MODEL is the device's model name and is sent with the message.
        LoaderHelper.makeStringExecutor().request(ApiRequests.reportMessage(getString(R.string.setting_support_feedback),
                feedback_content.getText().toString().trim(), Build.MODEL, token)).requestCallback(new IRequestCallback<String>() {
            @Override
            public void onFailure() {
                showToast(R.string.connection_failure);
            }

            @Override
            public void onSuccess(String data) {
                // When tryLogin returns false, no toast is shown and the screen stays open.
                if (tryLogin(data, "feedback")) {
                    JSONObject object = Parser.parseJSONObject(data);
                    // A reply that does not parse shows the connection failure text; otherwise the
                    // server's data string is shown even when it reports an error.
                    showToast(object == null ? getString(R.string.connection_failure) : object.getString("data"));
                    if (object != null && object.getIntValue("error") == 0) {
                        // Unlike the mail page, no result code is set, so the caller gets
                        // RESULT_CANCELED, the default.
                        exit();
                    }
                }
            }
        }).execute(this);
    }
}
