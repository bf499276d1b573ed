/*
 * Shows a web page whose title and address arrive as intent extras built by newIntent. config
 * creates a WebFramework with JavaScript enabled and a client that shows a loading toast while
 * each page loads. The client keeps navigation inside this view, and a data requestor reloads the
 * starting address on refresh. launch loads that address, which relies on config having created
 * webFramework first. Back steps through the web history before leaving.
 */
package tv.douyu.control.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quamedor.easyapp.injection.annotations.InjectLayout;
import com.quamedor.easyapp.injection.annotations.InjectToolbar;
import com.quamedor.easyapp.swipe.webview.IWebRequestor;
import com.quamedor.easyapp.swipe.webview.WebFramework;

import tv.douyu.api.ApiRequests;
import tv.douyu.R;
import tv.douyu.control.sso.SSOActivity;

@InjectLayout
@InjectToolbar
public class WebActivity extends SSOActivity {
    private String title;
    private String url;
    private WebFramework webFramework;

    public static Intent newIntent(@NonNull Context context, @NonNull String title, @NonNull String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        return intent;
    }

    public void argument(Intent intent) {
        this.title = intent.getStringExtra("title");
        // Either extra is null if the intent was not built by newIntent.
        this.url = intent.getStringExtra("url");
    }

    public void config() {
        enableSwipeToFinish();
        setToolbarTitle(this.title);
        this.webFramework = new WebFramework(this);
        this.webFramework.setJavaScriptEnabled(true);
        this.webFramework.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Clears both the refresh indicator and the loading toast once any page finishes.
                WebActivity.this.webFramework.setSwipeRefreshing(false);
                WebActivity.this.hideToast();
            }
            
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                WebActivity.this.showToast(R.string.empty_loading, -1L);
            }
            
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Reaching this address finishes the page with an OK result
                if (url.equals(ApiRequests.host("https://capi.example//"))) {
                    WebActivity.this.setResult(RESULT_OK);
                    WebActivity.this.finish();
                    return true;
                }
                // Every other address loads in the same WebView; returning true tells the WebView
                // the load was handled here.
                webView.loadUrl(url);
                return true;
            }
        });
        this.webFramework.setDataRequestor(new IWebRequestor() {
            public void onFinishRequest() {
                WebActivity.this.webFramework.setSwipeRefreshing(false);
            }
            
            // Refresh always reloads the starting address, not the page currently shown.
            public void onRequestData() {
                WebActivity.this.webFramework.load(WebActivity.this.url);
            }
        });
    }

    public void onBackPressed() {
        // The null check covers a back press before config has created webFramework.
        if (this.webFramework == null || !this.webFramework.canGoBack()) {
            super.onBackPressed();
        } else {
            this.webFramework.goBack();
        }
    }

    public void launch() {
        this.webFramework.load(this.url);
    }

    public boolean onMenuItemClick(MenuItem menuItem) {
        return false;
    }
}
