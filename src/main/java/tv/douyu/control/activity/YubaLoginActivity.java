/*
 * Hosts a login dialog: launch shows it, and the activity waits for the dialog fragment to report
 * back through onReceiveDataFromFragment. When the dialog reports success, it logs into the Yuba
 * SDK with the formatted short token and the device UUID. Any action reported by that dialog then
 * closes the activity.
 */
package tv.douyu.control.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MenuItem;

import com.evmeto.yuba.Yuba;
import com.quamedor.easyapp.injection.annotations.InjectLayout;
import com.quamedor.easyapp.misc.helpers.PreferenceHelper;
import com.orhanobut.logger.Logger;

import tv.douyu.control.singleton.DouyuTvPro;
import tv.douyu.control.sso.SSOActivity;
import tv.douyu.singleton.AccountManager;
import tv.douyu.wrapper.helper.LoginHelper;

@InjectLayout
public class YubaLoginActivity extends SSOActivity {
    public static Intent newIntent(Context context) {
        return new Intent(context, YubaLoginActivity.class);
    }

    public void argument(Intent intent) {
    }

    public void config() {
    }

    public void launch() {
        LoginHelper.showLoginDialog(this);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Cancels any login work started by LoginHelper for this activity once it is destroyed.
        LoginHelper.cancelTasks(this);
    }

    public boolean onMenuItemClick(MenuItem menuItem) {
        return false;
    }

    public void onReceiveDataFromFragment(@NonNull String fragmentTag, @NonNull String action, @Nullable Object data) {
        Logger.d("receive " + fragmentTag + " " + action, new Object[0]);
        // Messages from other fragment tags are only logged, and the activity stays open.
        if (fragmentTag.equals("loginDialog")) {
            if (action.equals("success")) {
                Yuba.login(DouyuTvPro.getInstance(), AccountManager.formatToken(AccountManager.getInstance().getShortToken()),
                        PreferenceHelper.getUUID());
            }
            exit();
        }
    }
}
