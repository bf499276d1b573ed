/*
 * Shows a web page of user tasks whose scripts can trigger task actions and downloads. A data
 * request calls login with the tag mission. onResult then receives a task id, remembers the host
 * of that task's URL and loads the URL. Page scripts call MissionInterface, which parses the JSON
 * and posts the result to messageHandler; the handler acts only while the current page is on the
 * task host. Download receivers are registered in onResume and unregistered in onPause.
 */
package tv.douyu.control.activity;

import android.annotation.SuppressLint;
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
import tv.douyu.model.bean.Mission;
import tv.douyu.model.bean.Reward;
import tv.douyu.model.bean.User;
import tv.douyu.singleton.AccountManager;
import tv.douyu.singleton.DotReporter;
import tv.douyu.singleton.DownloadHelper;
import tv.douyu.wrapper.helper.MissionHelper;

@InjectLayout
@InjectToolbar
public class MissionActivity extends SSOActivity implements IWebRequestor {

    private WebFramework webFramework;
    private MissionHelper missionHelper;
    /**
     * Set in argument and sent, as text, with each page-start event.
     */
    private int startTime;
    /**
     * Host of the loaded task URL; it stays null until onResult runs, and while it is null
     * isTaskPage returns false.
     */
    private String taskHost;
    /**
     * Updated on every page start, including navigation inside the web view, so it tracks where
     * the page has moved.
     */
    private String currentUrl;

    String pageTag = "page_my";

    /**
     * The handler is built while the activity object is being constructed, so it uses that
     * thread's looper; bridge calls from the WebView thread are handled here, where toasts and
     * activity starts take place.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages are dropped once the web view has left the task host, so pages on other
            // hosts cannot start missions or downloads.
            if (!isTaskPage()) {
                return false;
            }
            switch (msg.what) {
                case 1://commandAction
                    Mission mission = (Mission) msg.obj;
                    if (mission != null) {
                        missionHelper.showMission(mission);
                    } else {
                        showToast("服务器错误！");
                    }
                    break;
                case 2://downloadAction
                    DownloadApk downloadApk = (DownloadApk) msg.obj;
                    if (downloadApk != null) {
                        // An empty URL gets an error toast. A URL ending in .apk goes to the
                        // download helper, whose result of -2 is reported as already downloading.
                        // Any other URL is opened with an ACTION_VIEW intent.
                        if (TextUtils.isEmpty(downloadApk.getUrl())) {
                            showToast("下载地址错误！");
                        } else {
                            if (downloadApk.getUrl().endsWith(".apk")) {
                                if (DownloadHelper.getInstance().downloadApk(getContext(), downloadApk.getUrl(), downloadApk.getName()) == -2L) {
                                    showToast("该游戏正在下载…");
                                } else {
                                    showToast("开始下载");
                                }
                            } else {
                                start(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadApk.getUrl())));
                            }

                        }
                    } else {
                        showToast("服务器错误！");
                    }
                    break;
            }
            return false;
        }
    });

    public static Intent newIntent(Context context) {
        return new Intent(context, MissionActivity.class);
    }

    private boolean isTaskPage() {
        // Uri.getHost returns null for a URL without a host, and equalsIgnoreCase(null) is false,
        // so such pages never count as the task page.
        if (taskHost == null || currentUrl == null) {
            return false;
        }
        // Hosts are compared without regard to case, so an upper-case host in the task URL still
        // matches the lower-case host of the page.
        return taskHost.equalsIgnoreCase(Uri.parse(currentUrl).getHost());
    }

    @Override
    public void argument(Intent arguments) {
        startTime = (int) System.currentTimeMillis();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void config() {
        enableSwipeToFinish();
        webFramework = new WebFramework(this);
        webFramework.setJavaScriptEnabled(true);
        webFramework.setDataRequestor(this);
        webFramework.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Stops the refresh indicator and hides the loading toast that onPageStarted
                // showed.
                webFramework.setSwipeRefreshing(false);
                hideToast();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recording every started URL lets isTaskPage follow redirects and in-page
                // navigation.
                currentUrl = url;
                DotReporter.getInstance().logEvent("click_task_mgame_todl", pageTag, String.valueOf(startTime));
                // The loading toast stays up until onPageFinished calls hideToast.
                showToast(R.string.empty_loading, -1L);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads inside this same web view, so onPageStarted keeps seeing it and
                // currentUrl stays current.
                view.loadUrl(url);
                return true;
            }
        });
        // Exposes MissionInterface to page scripts as the global object Command.
        webFramework.addJavascriptInterface(new MissionInterface(), "Command");
        missionHelper = new MissionHelper(this) {
            @Override
            protected void hideLoading() {
                MissionActivity.this.hideToast();
            }

            @Override
            protected void showReward(Reward reward) {
                // Adds the reward's gift count to the stored user's balls and saves the user; for
                // example, 10 balls plus a gift count of 5 gives 15.
                AccountManager accountManager = AccountManager.getInstance();
                User user = accountManager.getUser();
                user.setBalls(user.getBalls() + reward.getGift_count());
                accountManager.saveUser(user);
                MissionActivity.this.showToast("领取成功！");
            }

            @Override
            protected void showMessage(int resId, long duration) {
                MissionActivity.this.showToast(resId, duration);
            }

            @Override
            protected void gotoBindMail() {
                MissionActivity.this.start(BindMailActivity.newIntent(MissionActivity.this.getContext()));
            }

            @Override
            protected void gotoBindPhone() {
                MissionActivity.this.start(BindPhoneActivity.createIntent(MissionActivity.this.getContext()));
            }

            @Override
            protected void gotoAvatar() {
                MissionActivity.this.start(AvatarActivity.newIntent(MissionActivity.this.getContext()));
            }
        };
        registerDestroyable(missionHelper);
    }

    @Override
    public void launch() {
        webFramework.onRefresh();
    }

    @Override
    public void onBackPressed() {
        // Back walks the web history first; the activity closes only when there is nothing to go
        // back to. The null check covers a back press before config has run.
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
        // Pairs with the registration in onResume, so download receivers are active only while the
        // screen is in the foreground.
        DownloadHelper.getInstance().unregisterReceivers(this);
        super.onPause();
    }

    @Override
    public void onRequestData() {
        login("mission");
    }

    @Override
    protected void onResume() {
        super.onResume();
        DownloadHelper.getInstance().registerReceivers(this);
    }

    @Override
    public void onResult(String requestTag, String taskId) {
        // The host is stored before loading, so the first onPageStarted already has it to compare
        // against in isTaskPage.
        String url = ApiRequests.getUserTask(taskId).getUrl();
        taskHost = Uri.parse(url).getHost();
        webFramework.load(url);
    }

    /**
     * Bridge methods run on a WebView background thread, so they only parse the JSON and post the
     * result. When parsing gives null, nothing is posted.
     */
    private class MissionInterface implements Serializable {

        @JavascriptInterface
        public void downLoadApk(String json) {
            DownloadApk downloadApk = JsonUtil.toObject(json, DownloadApk.class);
            if (downloadApk != null) {
                // obtainMessage ties the message to messageHandler, so sendToTarget queues it on
                // that handler's thread; what 2 selects the download branch.
                Message msg = messageHandler.obtainMessage();
                msg.what = 2;
                msg.obj = downloadApk;
                msg.sendToTarget();
            }
        }

        @JavascriptInterface
        public void invokeCommand(String json) {
            Mission mission = JsonUtil.toObject(json, Mission.class);
            if (mission != null) {
                Message msg = messageHandler.obtainMessage();
                // what 1 selects the mission branch, which passes the Mission to missionHelper.
                msg.what = 1;
                msg.obj = mission;
                msg.sendToTarget();
            }
        }
    }
}
