/*
 * Shows a remote web page in a swipe-to-finish activity and turns the page's download requests
 * into APK downloads or external views. config builds the WebFramework, makes this activity its
 * data requestor and exposes a JavaScript bridge named "Command". launch and onRequestData both
 * load the same start URL. Page script calls downLoadApk with JSON, which is parsed and posted to
 * downloadHandler, so toasts and downloads run on the activity thread's looper. Download receivers
 * are registered only between onResume and onPause.
 */
package tv.douyu.control.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quamedor.easyapp.injection.annotations.InjectLayout;
import com.quamedor.easyapp.injection.annotations.InjectToolbar;
import com.quamedor.easyapp.misc.utils.JsonUtil;
import com.quamedor.easyapp.swipe.webview.IWebRequestor;
import com.quamedor.easyapp.swipe.webview.WebFramework;

import java.io.Serializable;

import tv.douyu.R;
import tv.douyu.api.ApiRequests;
import tv.douyu.control.sso.SSOActivity;
import tv.douyu.model.bean.DownloadApk;
import tv.douyu.singleton.DownloadHelper;

@InjectLayout
@InjectToolbar
public class AdvertiseActivity extends SSOActivity implements IWebRequestor {
    /**
     * argument reads nothing from the intent, so callers need to add no extras.
     */
    public static Intent newIntent(Context from) {
        return new Intent(from,
                          AdvertiseActivity.class);
    }

    /**
     * Bound to the looper of the thread that constructs the activity, which brings the bridge's
     * calls back from the WebView's JavaScript thread. Returning false lets Handler's own
     * handleMessage run too, and a plain Handler does nothing there.
     */
    private Handler downloadHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            DownloadApk data = (DownloadApk) msg.obj;

            if (data == null) {
                showToast("服务器错误！");
            } else {
                if (TextUtils.isEmpty(data.getUrl())) {
                    showToast("下载地址错误！");
                } else {
                    // A URL ending in ".apk" is queued through DownloadHelper. Any other URL is
                    // handed to whichever app handles ACTION_VIEW for it.
                    if (data.getUrl()
                            .endsWith(".apk")) {
                        // -2 means this apk is already being downloaded
                        if (DownloadHelper.getInstance()
                                .downloadApk(getContext(),
                                             data.getUrl(),
                                             data.getName()) == -2L) {
                            showToast("该游戏正在下载…");
                        } else {
                            showToast("开始下载");
                        }
                    } else {
                        start(new Intent(Intent.ACTION_VIEW,
                                         Uri.parse(data.getUrl())));
                    }
                }
            }

            return false;
        }
    });
    /**
     * Assigned in config and null before that, which is why onBackPressed checks it.
     */
    private WebFramework webFramework;

    @Override
    public void argument(Intent intent) {
    }

    @Override
    public void config() {
        enableSwipeToFinish();

        webFramework = new WebFramework(this);
        webFramework.setJavaScriptEnabled(true);
        webFramework.setDataRequestor(this);
        // The loading toast follows the page: it is shown when a page starts and hidden when it
        // finishes, and finishing also stops the swipe-refresh indicator.
        webFramework.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view,
                                     url);
                webFramework.setSwipeRefreshing(false);
                hideToast();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view,
                                    url,
                                    favicon);
                showToast(R.string.empty_loading,
                          -1L);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link stays in this WebView only if its host matches the start URL's host,
                // ignoring case. For example, a link to another domain goes to ACTION_VIEW. If
                // either host is null, the link goes external too.
                Uri target = Uri.parse(url);
                String allowedHost = Uri.parse(ApiRequests.host("https://capi.videocdn.example//api/android/get_cps_list"))
                        .getHost();
                if (allowedHost != null && allowedHost.equalsIgnoreCase(target.getHost())) {
                    view.loadUrl(url);
                } else {
                    start(new Intent(Intent.ACTION_VIEW,
                                     target));
                }

                // Returning true marks every URL as handled here, so the same-host branch must
                // call loadUrl itself.
                return true;
            }
        });
        // Page script reaches the bridge as Command.downLoadApk(json); only methods marked
        // @JavascriptInterface are visible to it.
        webFramework.addJavascriptInterface(new JavaScriptInterface(),
                                            "Command");
    }

    @Override
    public void launch() {
        webFramework.load(ApiRequests.host("https://capi.videocdn.example//api/android/get_cps_list"));
    }

    /**
     * Back first walks the web history and leaves the activity only when the page has no earlier
     * entry.
     */
    @Override
    public void onBackPressed() {
        if (webFramework != null && webFramework.canGoBack()) {
            webFramework.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onFinishRequest() {

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    protected void onPause() {
        // Unregistering before super.onPause mirrors registering after super.onResume, so each
        // register is paired with exactly one unregister.
        DownloadHelper.getInstance()
                .unregisterReceivers(this);

        super.onPause();
    }

    /**
     * Called through setDataRequestor; it reloads the start URL, not the page currently shown.
     */
    @Override
    public void onRequestData() {
        launch();
    }

    @Override
    protected void onResume() {
        super.onResume();

        DownloadHelper.getInstance()
                .registerReceivers(this);
    }

    /**
     * Converts the JSON sent by the page into DownloadApk. If JsonUtil returns null, nothing is
     * posted.
     */
    private class JavaScriptInterface implements Serializable {
        @JavascriptInterface
        public void downLoadApk(String params) {
            DownloadApk data = JsonUtil.toObject(params,
                                                 DownloadApk.class);

            if (data != null) {
                // The message is queued to downloadHandler rather than handled inline, because
                // this method runs off the activity's thread.
                Message msg = downloadHandler.obtainMessage();
                msg.obj = data;
                msg.sendToTarget();
            }
        }
    }
}
