/*
 * Splash screen that waits three seconds and then opens the main screen if the user is logged in,
 * or the login screen otherwise, before exiting. If a nickname and a saved password exist but
 * there is no session, it first sends a login request. On success it clears the saved password and
 * stores the returned SSO token. The three-second delay starts only after that request finishes,
 * whether it succeeds or fails.
 */
package tv.douyu.control.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.MenuItem;

import com.quamedor.easyapp.injection.annotations.InjectLayout;
import com.quamedor.easyapp.misc.helpers.ConnectionHelper;
import com.quamedor.easyapp.misc.helpers.PreferenceHelper;
import com.quamedor.easyapp.misc.requests.IRequestCallback;
import com.quamedor.easyapp.parsers.Parser;

import tv.douyu.control.sso.SSOActivity;
import tv.douyu.model.bean.SSOToken;
import tv.douyu.api.ApiRequests;
import tv.douyu.singleton.AccountManager;
import tv.douyu.singleton.DotReporter;

@InjectLayout
public class SplashActivity extends SSOActivity {
    /**
     * Posts startRunnable after the delay; onBackPressed removes it through the same handler.
     */
    private Handler handler = new Handler();
    /**
     * The login state is checked when the runnable runs, not when it is posted, so a login
     * completed during launch sends the user to the main screen.
     */
    private Runnable startRunnable = new Runnable() {
        public void run() {
            if (AccountManager.getInstance().isLoggedIn()) {
                SplashActivity.this.start(MainActivity.newIntent(SplashActivity.this.getContext()));
            } else {
                SplashActivity.this.start(LoginActivity.createIntent(SplashActivity.this.getContext()));
            }
            SplashActivity.this.exit();
        }
    };

    public void argument(Intent intent) {
        ConnectionHelper.checkConnection(this);
    }

    public void config() {
    }

    public void launch() {
        // Records a startup event before any navigation decision.
        DotReporter.getInstance().addDotBuilder(createEvent("com_module", "startup_loading"));
        final AccountManager accountManager = AccountManager.getInstance();
        String name = accountManager.getNickname();
        String readString = PreferenceHelper.readString("password", null);
        // Skips the login request when the nickname or the password is missing, or when a session
        // already exists.
        if (name == null || readString == null || accountManager.isLoggedIn()) {
            this.handler.postDelayed(this.startRunnable, 3000);
            return;
        }
        obtainStringExecutor("login").request(ApiRequests.login(name, readString)).requestCallback(new IRequestCallback() {
            public void onFailure() {
                // A failed login keeps the saved password, so the next launch tries again.
                SplashActivity.this.handler.postDelayed(SplashActivity.this.startRunnable, 3000);
            }
            
            public void onSuccess(Object result) {
                // The password is cleared only after a successful login, before the token is
                // saved.
                PreferenceHelper.writeString("password", null);
                // The token is parsed from the "data" field of the response string.
                accountManager.saveSsoToken(Parser.parseObject((String) result, SSOToken.class, "data"));
                SplashActivity.this.handler.postDelayed(SplashActivity.this.startRunnable, 3000);
            }
        }).execute(this);
    }

    public void onBackPressed() {
        // Removing the pending runnable stops the screen from navigating after the user has backed
        // out.
        this.handler.removeCallbacks(this.startRunnable);
        exit();
    }

    public boolean onMenuItemClick(MenuItem menuItem) {
        return false;
    }
}
