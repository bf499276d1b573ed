/*
 * Tests AccountManager's session against a local ApiServer. Before each test a server is started
 * and a sign-in saves the SSO token that a login request returns; login, checkToken and logout are
 * then exercised on that session. The static request and await helpers run a RequestBuilder
 * through the app's string executor and poll the main looper until a callback fills an
 * AtomicReference. checkToken turns the three TokenCallback outcomes into the token, "failure" or
 * "cancel", so every check compares a single string.
 */
package tv.douyu.singleton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quamedor.easyapp.base.application.ApplicationFramework;
import com.quamedor.easyapp.misc.helpers.LoaderHelper;
import com.quamedor.easyapp.misc.helpers.PreferenceHelper;
import com.quamedor.easyapp.misc.requests.IRequestCallback;
import com.quamedor.easyapp.misc.requests.RequestBuilder;
import com.quamedor.easyapp.parsers.Parser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import tv.douyu.api.ApiRequests;
import tv.douyu.model.bean.SSOToken;
import tv.douyu.server.ApiServer;

/** The session kept by AccountManager against the passport stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    /**
     * The same singleton is used in every test; start signs it in again before each one.
     */
    private final AccountManager accounts = AccountManager.getInstance();
    private ApiServer server;
    private String base;

    @Before
    public void start() throws java.io.IOException {
        server = ApiServer.start(0);
        base = System.getProperty("douyu.api.base");
        System.setProperty("douyu.api.base", server.getBaseUrl());
        signIn();
    }

    private void signIn() {
        // The password argument is passed as written. The SSOToken is parsed from the data field
        // of the login answer and saved as the session.
        accounts.saveSsoToken(Parser.parseObject(request(ApiRequests.login("viewer", "e10adc3949ba59abbe56e057f20f883e")), SSOToken.class, "data"));
    }

    @After
    public void stop() {
        server.stop();
        System.setProperty("douyu.api.base", base);
    }

    /** Runs one request through the app's executor and returns its answer. */
    static String request(RequestBuilder builder) {
        AtomicReference<String> answer = new AtomicReference<>();
        // A failure is stored as the string "failure", so await sees a non-null value and stops in
        // either case.
        LoaderHelper.makeStringExecutor().request(builder).requestCallback(new IRequestCallback<String>() {
            public void onSuccess(String data) {
                answer.set(data);
            }

            public void onFailure() {
                answer.set("failure");
            }
        }).execute(ApplicationFramework.getInstance());
        // If neither callback runs within about five seconds, request returns null.
        await(answer);
        return answer.get();
    }

    static void await(AtomicReference<?> value) {
        // 500 rounds of a looper idle plus a 10 ms sleep bound the wait to about five seconds.
        for (int i = 0; i < 500 && value.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private String checkToken() {
        AtomicReference<String> result = new AtomicReference<>();
        accounts.checkToken(ApplicationFramework.getInstance(), new AccountManager.TokenCallback() {
            public void onCancel() {
                result.set("cancel");
            }

            public void onFailure2() {
                result.set("failure");
            }

            public void onSuccess2(String token) {
                result.set(token);
            }
        });
        await(result);
        return result.get();
    }

    @Test
    public void loginFetchesTheUserAndATokenFarFromExpiryIsUsedAsItIs() {
        AtomicReference<Object> user = new AtomicReference<>();
        accounts.login(ApplicationFramework.getInstance(), new AccountManager.LoginCallback() {
            public void onCancel() {
            }

            public void onFailure3() {
            }

            public void onSuccess3(tv.douyu.model.bean.User u) {
                user.set(u);
            }
        });
        await(user);
        assertEquals(1001, accounts.getUid());
        assertTrue(accounts.isLoggedIn());
        // checkToken must return the token already stored, so no refresh happens while expiry is
        // far away.
        assertEquals(PreferenceHelper.readString("token", null), checkToken());
    }

    @Test
    public void aRefreshTheServerNeverAnswersIsReportedAndTheSessionKept() throws java.io.IOException {
        String token = PreferenceHelper.readString("token", null);
        server.stop();
        // Setting tokenExp to 0 makes the stored token look expired, so checkToken must try to
        // refresh it against the stopped server.
        PreferenceHelper.writeLong("tokenExp", 0L);
        assertEquals("failure", checkToken());
        // The failed refresh must leave the saved token in place.
        assertEquals(token, PreferenceHelper.readString("token", null));
        // A new server is started so the @After stop call has a running one to stop.
        server = ApiServer.start(0);
    }

    @Test
    public void tokenWithinADayOfExpiryIsRefreshedAndARevokedOneEndsTheSession() {
        // The server clock runs 7 × 86400 − 3600 = 601200 seconds (seven days less an hour) behind
        // while this sign-in is made, so the saved token's expiry falls that much earlier.
        server.timeShift = -(7 * 86400 - 3600);
        signIn();
        String old = PreferenceHelper.readString("token", null);
        // The clock is restored before checkToken, so the refreshed expiry must lie more than 6 ×
        // 86400 = 518400 seconds ahead.
        server.timeShift = 0;

        String fresh = checkToken();
        assertNotEquals(old, fresh);
        assertEquals(fresh, PreferenceHelper.readString("token", null));
        assertTrue(PreferenceHelper.readLong("tokenExp", 0L) - System.currentTimeMillis() / 1000 > 6 * 86400);

        // Revokes the long token on the server, then zeroes tokenExp so checkToken must refresh
        // with the revoked token; the refusal must also clear the stored token.
        request(ApiRequests.logout(PreferenceHelper.readString("longToken", null)));
        PreferenceHelper.writeLong("tokenExp", 0L);
        assertEquals("failure", checkToken());
        assertNull(PreferenceHelper.readString("token", null));
    }

    @Test
    public void logoutRevokesTheTokensOnTheServerAndClearsTheSession() {
        String token = PreferenceHelper.readString("token", null);
        accounts.logout(ApplicationFramework.getInstance());
        assertFalse(accounts.isLoggedIn());
        assertNull(accounts.getShortToken());
        // After logout, checkToken reports "cancel" rather than "failure", since no session is
        // left.
        assertEquals("cancel", checkToken());
        // the logout request has no callback: wait for the server to drop the tokens
        int error = 0;
        // Sends up to 50 requests with the old short token until the server answers error 903.
        for (int i = 0; i < 50 && error != 903; i++) {
            error = Parser.parseInt(request(ApiRequests.getMyInfo(token)), "error");
        }
        assertEquals(903, error);
    }
}
