/*
 * Drives three web screens under Robolectric and uses the WebView shadow to check which address
 * each screen loaded and what its WebViewClient does with later URLs. ForgetActivity and
 * ProtocolActivity build their own address, while WebActivity takes a title and URL from its
 * newIntent. Each exit check calls shouldOverrideUrlLoading directly with the exit address, then
 * expects the activity to have set RESULT_OK and to be finishing.
 */
package tv.douyu.control.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.douyu.R;
import tv.douyu.api.ApiRequests;

/** The find-password, agreement and titled web pages load from the API base; the exit link closes them with OK. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    @Test
    public void forgetLoadsThePageAndItsExitLinkClosesWithOk() {
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        WebView web = (WebView) forget.findViewById(R.id.swipe_webview);
        // The expected URL is built with ApiRequests.host, the same call used for every address in
        // this file, with the double slash kept as written.
        assertEquals(ApiRequests.host("https://capi.streaming.example//member/findpassword?mobile=true&hide=login&client_sys=android"),
                shadowOf(web).getLastLoadedUrl());
        // A true return means the client handled the URL itself instead of leaving it to the
        // WebView. For the exit address, that handling is setting RESULT_OK and finishing, which
        // the next two assertions check.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ApiRequests.host("https://capi.streaming.example//")));
        assertEquals(Activity.RESULT_OK, shadowOf(forget).getResultCode());
        assertTrue(forget.isFinishing());
    }

    @Test
    public void protocolAndTitledPagesLoadTheirAddress() {
        ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        assertEquals(ApiRequests.host("http://www.streaming.example/protocal/client"),
                shadowOf((WebView) protocol.findViewById(R.id.swipe_webview)).getLastLoadedUrl());

        String url = ApiRequests.host("https://api.example//protocal/client");
        // The ProtocolActivity just built serves as the Context for newIntent. The title string
        // only travels as intent data and is not checked here.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, WebActivity.newIntent(protocol, "用户协议", url)).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.swipe_webview)).getLastLoadedUrl());
    }

    @Test
    public void forgetPasswordWebPageClosesWithOkAfterBrowsing() {
        String url = ApiRequests.host("https://api.example/member/findpassword?mobile=true&hide=login&client_sys=android");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, WebActivity.newIntent(RuntimeEnvironment.getApplication(), "忘记密码", url)).setup().get();
        WebView web = (WebView) page.findViewById(R.id.swipe_webview);
        // the user follows a link on the page, then reaches the exit address; the stand-in WebView keeps no back
        // list of its own, so each loaded page is put on it as a real WebView does
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        // An ordinary next-step address is also claimed by the client (true), but it is still
        // loaded into the same WebView, as the last-loaded URL read on the next line shows.
        String next = ApiRequests.host("https://api.example/member/findpassword?mobile=true&step=2");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next));
        assertEquals(next, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(next);
        // With two history entries present, the exit address still closes the page with OK rather
        // than stepping back through them.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ApiRequests.host("https://capi.example//")));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }
}
