/*
 * Robolectric tests log in through LoginManagerImpl against the shared CommunityServer and check
 * what is stored in the database and preferences, what is broadcast and which toast is shown.
 * Login completes asynchronously, so each step waits with CommunityServer.await on a visible
 * effect before asserting: the login flag, a new broadcast or a toast.
 */
package com.evmeto.yuba.service;

import android.app.Application;
import android.content.Intent;

import com.evmeto.yuba.bean.LoginUser;
import com.evmeto.yuba.server.CommunityServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import tv.douyu.model.bean.ShortToken;
import tv.douyu.singleton.AccountManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerImplTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Makes sure the shared server exists before any login request is sent.
        CommunityServer.shared();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void loginWithTokenStoresUserAndBroadcasts() throws Exception {
        final LoginManagerImpl mgr = new LoginManagerImpl();
        mgr.login(app, "tok-1001");
        CommunityServer.await(() -> LoginUser.isLogin(app));
        assertEquals("tok-1001", LoginUser.getToken(app));
        LoginUser user = mgr.getLoginUser(app);
        // The server resolves "tok-1001" to uid 1001 and the nickname checked below.
        assertEquals(1001, user.uid);
        assertEquals("社区测试员", user.nickname);
        // only the login broadcasts: a casting thread of an earlier test may still send its disconnect
        List<Intent> sent = new ArrayList<>(shadowOf(app).getBroadcastIntents());
        sent.removeIf(intent -> !"com.douyusdk.login".equals(intent.getAction()));
        // The latest login broadcast carries the user as a Serializable extra.
        assertEquals(1001, ((LoginUser) sent.get(sent.size() - 1).getSerializableExtra("LoginUser")).uid);

        // logging in again updates the same row instead of adding one
        final int count = shadowOf(app).getBroadcastIntents().size();
        mgr.login(app, "tok-1001");
        CommunityServer.await(() -> shadowOf(app).getBroadcastIntents().size() > count);
        assertEquals(1, com.evmeto.yuba.util.DatabaseUtils.getDbUtils(app).findAll(LoginUser.class).size());

        mgr.logout(app);
        // Logout clears the login flag and resets the token to an empty string. It also sets
        // online to 0 on the very object getLoginUser returned earlier.
        assertFalse(LoginUser.isLogin(app));
        assertEquals("", LoginUser.getToken(app));
        assertEquals(0, user.online);

        // a token of the app's form that no API stand-in gave is refused (LoginDialogTest signs the app's own in)
        ShortToken shortToken = new ShortToken();
        shortToken.setUid(1001);
        shortToken.setShort_token("s1");
        LoginUser.setTokenAvailable(app, true);
        mgr.login(app, AccountManager.formatToken(shortToken));
        CommunityServer.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginUser.isLogin(app));
    }

    @Test
    public void expiredTokenAsksToLoginAgain() throws Exception {
        LoginUser.setTokenAvailable(app, true);
        // The server does not accept this token, so login shows the re-login toast and leaves the
        // user logged out.
        new LoginManagerImpl().login(app, "tok-1002-old");
        CommunityServer.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginUser.isLogin(app));
    }
}
