/*
 * Checks where the launcher screen leads: to Login when no account is stored, and to Main after a
 * silent re-login. fromSplash runs the splash screen's clock until it starts another activity and
 * returns that activity's class name.
 */
package tv.douyu.control.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quamedor.easyapp.misc.helpers.PreferenceHelper;
import com.quamedor.easyapp.misc.utils.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import tv.douyu.R;
import tv.douyu.model.bean.User;
import tv.douyu.singleton.AccountManager;

/** The launcher: Login when signed out, Main after a silent re-login with the stored name and password. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static String fromSplash() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // Up to 200 rounds of 50 ms of looper time, about 10 s, which gives the splash delay and
        // the login request room to finish.
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            next = shadowOf(splash).getNextStartedActivity();
            Thread.sleep(20);
        }
        // The splash screen must close itself once it has handed over.
        assertTrue(splash.isFinishing());
        return next.getComponent().getClassName();
    }

    @Test
    public void signedOutReachesLoginWhoseGuestEntryOpensMain() throws Exception {
        assertEquals(LoginActivity.class.getName(), fromSplash());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_guest).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The guest entry opens Main without signing in.
        assertFalse(AccountManager.getInstance().isLoggedIn());
    }

    @Test
    public void storedNameAndPasswordSignInSilentlyAndReachMain() throws Exception {
        AccountManager.getInstance().saveUser(JsonUtil.toObject("{\"uid\":1001,\"nickname\":\"看客\"}", User.class));
        // With a stored user and password the splash signs in on its own.
        PreferenceHelper.writeString("password", "e14fcd72fc01736928c70c08a0328de5");
        assertEquals(MainActivity.class.getName(), fromSplash());
        assertTrue(AccountManager.getInstance().isLoggedIn());
        // After the silent login the stored password is removed.
        assertNull(PreferenceHelper.readString("password", null));
    }
}
