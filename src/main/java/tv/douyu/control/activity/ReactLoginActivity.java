/*
 * A React-hosted login screen, component "third_login", that also handles results from activities
 * it started. Every result goes to ShareHelper first. A successful request 1 opens the main screen
 * and closes this one, while a successful request 2 shows a "registration succeeded" toast.
 * Pressing back logs out when no user is set and records a quit event.
 */
package tv.douyu.control.activity;

import android.content.Intent;

import com.quamedor.easyapp.misc.widgets.toast.Toaster;

import tv.douyu.core.ShareHelper;
import tv.douyu.reactnative.ReactActivity;
import tv.douyu.singleton.AccountManager;
import tv.douyu.singleton.DotReporter;

public class ReactLoginActivity extends ReactActivity {

    @Override
    public String getMainComponentName() {
        return "third_login";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareHelper.onActivityResult(this, requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                startActivity(MainActivity.newIntent(this));
                // finish removes the login screen, so pressing back on the main screen does not
                // return here.
                finish();
            } else if (requestCode == 2) {
                Toaster.show(this, "注册成功！");
            }
        }
    }

    @Override
    public void onBackPressed() {
        AccountManager am = AccountManager.getInstance();
        if (am.getUser() == null) {
            am.logout(this);
        }
        DotReporter.getInstance().addDotBuilder(createEvent("com_module", "endup_quit"), true);
        super.onBackPressed();
    }
}
