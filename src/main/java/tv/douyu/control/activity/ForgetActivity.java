/*
 * Shows the find-password web page inside a WebFramework and finishes with RESULT_OK when the page
 * navigates to the service's root address. config builds the framework with this class as the data
 * requestor and adds a WebViewClient that watches navigations. launch calls onRefresh, and
 * onRequestData loads the recovery URL.
 */
package tv.douyu.control.activity;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quamedor.easyapp.injection.annotations.InjectLayout;
import com.quamedor.easyapp.injection.annotations.InjectToolbar;
import com.quamedor.easyapp.swipe.webview.IWebRequestor;
import com.quamedor.easyapp.swipe.webview.WebFramework;

import tv.douyu.api.ApiRequests;
import tv.douyu.control.sso.SSOActivity;

@InjectLayout
@InjectToolbar
public class ForgetActivity extends SSOActivity implements IWebRequestor {

    private WebFramework webFramework;

    public static Intent createIntent(Context context) {
        return new Intent(context, ForgetActivity.class);
    }

    @Override
    public void argument(Intent intent) {

    }

    @Override
    public void config() {
        enableSwipeToFinish();

        webFramework = new WebFramework(this);
        webFramework.setDataRequestor(this);
        webFramework.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView the URL was handled, so the root page is never
                // loaded; every other URL returns false and loads normally.
                boolean result = false;

                // Only an exact string match with the host-mapped root counts as completion, so
                // any difference in case, slashes or query fails.
                if (url.equals(ApiRequests.host("https://capi.streaming.example//"))) {
                    setResult(RESULT_OK);
                    onBackPressed();
                    result = true;
                }

                return result;
            }
        });
        webFramework.setJavaScriptEnabled(true);
    }

    @Override
    public void launch() {
        webFramework.onRefresh();
    }

    @Override
    public void onFinishRequest() {

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    public void onRequestData() {
        // The query string is fixed, so every refresh loads the same page.
        webFramework.load(ApiRequests.host("https://capi.streaming.example//member/findpassword?mobile=true&hide=login&client_sys=android"));
    }

}
