/*
 * Runs the community module's login request end to end. LocalBridge.requestLogin starts
 * YubaLoginActivity, and the tests fill in and click the views of the LoginDialog fragment that
 * activity holds, while a local ApiServer answers the app's calls. Each test starts a fresh
 * server, points douyu.api.base at it and restores the previous value afterwards. Requests finish
 * off the main thread, so the helpers poll the main looper until a condition holds. The assertions
 * then read AccountManager, the toast view, the started intents and each module's own login state.
 */
package tv.douyu.control.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evmeto.localbridge.LocalBridge;
import com.evmeto.message.data.DataManager;
import com.evmeto.yuba.bean.LoginUser;
import com.evmeto.yuba.server.CommunityServer;
import com.evmeto.yuba.ui.activity.PostAnswerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import tv.douyu.R;
import tv.douyu.control.activity.RegisterActivity;
import tv.douyu.control.activity.YubaLoginActivity;
import tv.douyu.server.ApiServer;
import tv.douyu.singleton.AccountManager;

/**
 * Sign-in through the shared login dialog, as the community module asks for it: the Application's
 * login listener opens YubaLoginActivity, which shows LoginDialog.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {
    private ApiServer server;
    /**
     * Holds the value of douyu.api.base from before the test; stop puts it back so later tests see
     * the base they expect.
     */
    private String base;
    private YubaLoginActivity activity;

    @Before
    public void open() throws Exception {
        server = ApiServer.start(0);
        base = System.getProperty("douyu.api.base");
        // Set before the activity is built, so the dialog's requests reach this test's server
        // rather than the one the Application configured.
        System.setProperty("douyu.api.base", server.getBaseUrl());
        // the community module asks from one of its screens
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        LocalBridge.requestLogin(screen);
        // Robolectric only records the Intent the screen asked to start and does not launch it, so
        // it is replayed by hand on the next line.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(YubaLoginActivity.class.getName(), intent.getComponent().getClassName());
        activity = Robolectric.buildActivity(YubaLoginActivity.class, intent).setup().get();
        // Idling the main looper runs pending main-thread work, so the dialog fragment can be
        // found by its tag before any test reads its views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stop() {
        server.stop();
        System.setProperty("douyu.api.base", base);
    }

    private View view(int id) {
        // Looks up the fragment by its tag on every call and searches its own view tree, so each
        // helper call sees the dialog's current views.
        return ((LoginDialog) activity.getSupportFragmentManager().findFragmentByTag("loginDialog")).getView().findViewById(id);
    }

    private String toast() {
        TextView toast = (TextView) activity.findViewById(R.id.framework_toast);
        return toast == null ? "" : toast.getText().toString();
    }

    /**
     * Polls at most 500 times with a 10 ms sleep, about five seconds plus looper time. Main-looper
     * tasks run between checks, so callbacks posted from request threads get delivered. On timeout
     * it returns silently and leaves the caller's assertions to fail.
     */
    private static void await(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The next screen of this type the dialog's activity starts. */
    private Intent started(Class<?> type) {
        // A one-element array lets the lambda keep the last intent it took. getNextStartedActivity
        // removes each intent it returns, so intents of other types are consumed and skipped while
        // waiting.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null
                && started[0].getComponent().getClassName().equals(type.getName()));
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    private void login(String nickname, String password) {
        ((EditText) view(R.id.login_douyu_nickname)).setText(nickname);
        ((EditText) view(R.id.login_douyu_password)).setText(password);
        view(R.id.login_douyu_submit).performClick();
        // A finishing activity is taken as a successful login. A re-enabled submit button is taken
        // as the end of a refused attempt.
        await(() -> activity.isFinishing() || view(R.id.login_douyu_submit).isEnabled());
    }

    @Test
    public void rightPasswordSignsInAndClosesTheScreenWrongOneIsRefused() {
        // The wrong password comes first; the refusal must leave the account signed out and the
        // screen open, so the second attempt runs on the same dialog.
        login("viewer", "654321");
        assertEquals("登录失败！用户名或密码错误", toast());
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertFalse(activity.isFinishing());

        login("viewer", "123456");
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertEquals("看客", AccountManager.getInstance().getNickname());
        assertTrue(activity.isFinishing());
        // the modules are told: both sign 看客 in with the app's token
        await(() -> "g9".equals(DataManager.getSharePrefreshHelper().getString("uid")) && LoginUser.isLogin(activity));
        assertEquals("g9", DataManager.getSharePrefreshHelper().getString("uid"));
        assertEquals("看客", LoginUser.getLoginUser(activity).nickname);
    }

    @Test
    public void afterThreeFailuresTheServerAsksForTheCaptchaAndTheValidatedRetrySignsIn() {
        // Three refused logins in a row on the same dialog. The passing retry below only succeeds
        // if the dialog handles what the server demands after them.
        for (int i = 0; i < 3; i++) {
            login("viewer", "wrong");
        }
        // the server now answers error 81 until a login carries a validated Geetest challenge
        login("viewer", "123456");
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newQqUserIsSentToRegisterWhichCompletesAndThenSignsIn() {
        view(R.id.login_qq).performClick();
        Intent intent = started(RegisterActivity.class);
        // The provider extra is read with 0 as its default, so a missing extra fails the
        // comparison with 1.
        assertEquals(1, intent.getIntExtra("provider", 0));

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        // When a provider is set, the password section is hidden, so only the nickname is filled
        // in.
        assertEquals(View.GONE, register.findViewById(R.id.register_password_root).getVisibility());
        ((EditText) register.findViewById(R.id.register_nickname)).setText("qq_newcomer");
        register.findViewById(R.id.register_submit).performClick();
        await(() -> shadowOf(register).getResultCode() == Activity.RESULT_OK);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());

        // A second click on the QQ button: the account now exists, so the same flow ends in
        // sign-in instead of registration.
        view(R.id.login_qq).performClick();
        await(() -> activity.isFinishing());
        assertEquals("qq_newcomer", AccountManager.getInstance().getNickname());
    }

    @Test
    public void accountSignUpChecksThePasswordTwiceThenTheNewAccountSignsIn() throws Exception {
        view(R.id.login_douyu_register).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, started(RegisterActivity.class)).setup().get();
        ((EditText) register.findViewById(R.id.register_nickname)).setText("newbie");
        ((EditText) register.findViewById(R.id.register_password)).setText("pass12");
        ((EditText) register.findViewById(R.id.register_password_again)).setText("pass13");
        register.findViewById(R.id.register_submit).performClick();
        // The mismatch between pass12 and pass13 must be reported without any request: the toast
        // is read right after the click, with no wait.
        assertEquals(register.getString(R.string.register_password_again_wrong),
                ((TextView) register.findViewById(R.id.framework_toast)).getText().toString());

        ((EditText) register.findViewById(R.id.register_password_again)).setText("pass12");
        register.findViewById(R.id.register_submit).performClick();
        await(() -> shadowOf(register).getResultCode() == Activity.RESULT_OK);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertFalse(register.findViewById(R.id.register_submit).isEnabled()); // no failure path first

        login("newbie", "pass12");
        assertEquals("newbie", AccountManager.getInstance().getNickname());
        // the community signs the new account in with the app's token; its answer screen posts under that nickname
        await(() -> LoginUser.isLogin(activity));
        assertEquals("newbie", LoginUser.getLoginUser(activity).nickname);
        // The Context passed to start is the dialog's activity; the other arguments are passed as
        // they stand.
        PostAnswerActivity.start(activity, "7", "501", 1002, false);
        PostAnswerActivity answer = Robolectric.buildActivity(PostAnswerActivity.class, started(PostAnswerActivity.class)).setup().get();
        ((EditText) answer.findViewById(com.evmeto.yuba.R.id.edt_post_content)).setText("新人报到");
        answer.findViewById(com.evmeto.yuba.R.id.bt_right_head).performClick();
        // CommunityServer.await polls until the answer screen finishes, which follows the post
        // being sent.
        CommunityServer.await(answer::isFinishing);
        // reduce keeps the last value in the answers map's iteration order, and that post's
        // nickname field must be the new account's.
        assertEquals("newbie", CommunityServer.shared().answers.values().stream().reduce((x, y) -> y).get().get("nickname"));
    }
}
