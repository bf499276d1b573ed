/*
 * Base activity that gives subclasses login helpers delegating to LoginHelper, and DotReporter
 * event builders tagged with the creation time and a session id. The session id is regenerated on
 * every resume. A receiver, registered between onResume and onPause, notes when system dialogs
 * close, so the next pause and resume report the app being hidden and shown again. Pending
 * LoginHelper tasks for this activity are cancelled on destroy.
 */
package tv.douyu.control.sso;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;

import com.evmeto.yuba.Yuba;
import com.quamedor.easyapp.base.activity.ActivityFramework;

import tv.douyu.core.ShareHelper;
import tv.douyu.model.bean.User;
import tv.douyu.singleton.DotReporter;
import tv.douyu.wrapper.helper.LoginHelper;

public abstract class SSOActivity extends ActivityFramework implements LoginHelper.LoginListener, LoginHelper.UserInfoCallback {

    /**
     * Set by the receiver and cleared only in onResume, so it spans one pause and resume pair.
     */
    private boolean                loginStateChanged = false;
    private IntentFilter           closeDialogFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    // Flags that system dialogs were closed while this activity was shown, e.g. by the home key
    private BroadcastReceiver      closeDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                loginStateChanged = true;
            }
        }
    };
    private long                    createTime;
    private String                  sessionId;

    public SSOActivity() {
        super();
        createTime = System.currentTimeMillis();
        // The id is a random prefix from 1000 to 9999 followed by the epoch seconds. For example,
        // a random value of 0.5 gives 4500 + 1000 = 5500, and with 1234567 seconds the id is
        // "55001234567".
        sessionId = String.valueOf((int) (Math.random() * 9000) + 1000) + System.currentTimeMillis() / 1000;
    }

    public DotReporter.DotBuilder createEvent(String page, String action) {
        return new DotReporter.DotBuilder().setPage(page).setPlayTime(createTime).setAction(action).setUpload(sessionId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        LoginHelper.cancelTasks(this);
        super.onDestroy();
    }

    @Override
    public void onRelogin() {
        Yuba.logout(this);
    }

    @Override
    public void onResult(String result, String msg) {

    }

    @Override
    public void onUserInfo(User user) {

    }

    @Override
    protected void onPause() {
        // Pairs with the registration at the end of onResume. Unregistering a receiver that is not
        // registered throws, so the two calls must stay in these matching callbacks.
        unregisterReceiver(closeDialogReceiver);

        if (loginStateChanged) {
            DotReporter.getInstance().addDotBuilder(createEvent("com_module","endup_back_hide"), true);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sessionId = String.valueOf((int) (Math.random() * 9000) + 1000) + System.currentTimeMillis() / 1000;

        // Reports the return only when a hide was seen, then clears the flag so that one hide
        // yields one return event.
        if (loginStateChanged) {
            loginStateChanged = false;
            DotReporter.getInstance().addDotBuilder(createEvent("com_module","startup_back_display").withDeviceInfo());
        }

        registerReceiver(closeDialogReceiver, closeDialogFilter);
    }

    public void login(@NonNull String mobile) {
        LoginHelper.checkLogin(this, mobile, this);
    }

    public void autoLogin() {
        LoginHelper.checkUserSession(this, this);
    }

    public boolean tryLogin(@NonNull String mobile, @NonNull String code) {
        return LoginHelper.handleLoginErrorJson(this, mobile, code, this);
    }
}
