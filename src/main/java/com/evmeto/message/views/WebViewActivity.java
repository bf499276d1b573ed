/*
 * Shows one web page inside the app, with a header title, a thin progress bar and a toolbar for
 * back, forward, refresh and stop. The page address arrives as an intent extra under the URL key,
 * which start() fills in. initLocalData reads it and initData loads it. The WebViewClient keeps
 * the toolbar in step with the page: while a page loads, the stop button replaces refresh. When
 * the page finishes, the title, the history arrows and their click listeners are updated. The
 * Chrome client drives the progress bar, and lifecycle calls are forwarded to the WebView, which
 * is detached and destroyed in onDestroy.
 */
package com.evmeto.message.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmeto.message.R;
import com.evmeto.message.utils.SystemUtil;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key for the page address; start() writes it into the intent bundle and initLocalData
     * reads it back.
     */
    public static final String URL = "mUrl";
    private String mUrl;

    private ImageView mBack;
    private TextView mTitle;
    private ProgressBar mProgressBar;

    private WebView mWebView;
    private ImageView mGoBack;
    private ImageView mGoForward;
    private ImageView mRefresh;
    private ImageView mCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityIn(1);
        setStatusBarImmerse(this);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.im_activity_link_webview);
    }

    @Override
    protected void initLocalData() {
        mUrl = getIntent().getStringExtra(URL);
    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.iv_head_nv_left);
        mTitle = (TextView) findViewById(R.id.tv_head_nv_title);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        // The bar spans the full width, and its height is SystemUtil.getScreenDensity times 1.0,
        // truncated to an int; for example, a density of 2.75 gives a 2-pixel-tall bar.
        mProgressBar.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (1.0F * SystemUtil.getScreenDensity(WebViewActivity.this))));

        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mGoBack = (ImageView) findViewById(R.id.webview_go_back);
        mGoForward = (ImageView) findViewById(R.id.webview_go_forward);
        mRefresh = (ImageView) findViewById(R.id.webview_refresh);
        mCancel = (ImageView) findViewById(R.id.webview_cancel);
    }

    @Override
    protected void initListener() {
        // Back and forward are not wired here; onPageFinished attaches or clears their listeners
        // depending on the page history.
        mBack.setOnClickListener(this);
        mRefresh.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        final WebSettings settings = mWebView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);//开启JavaScript支持
        // Cached copies are used whenever present, even if stale, and the network is used only
        // when nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebView.loadUrl(mUrl);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //如果不需要其他对点击链接事件的处理返回true，否则返回false
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mTitle.setText(view.getTitle());
                mCancel.setVisibility(View.GONE);
                mRefresh.setVisibility(View.VISIBLE);
                // Each arrow gets its enabled image and this activity as listener only when
                // history exists in that direction; otherwise it gets the disabled image and a
                // null listener, so taps on it do nothing.
                if (view.canGoBack()) {
                    mGoBack.setImageResource(R.drawable.webview_back);
                    mGoBack.setOnClickListener(WebViewActivity.this);
                } else {
                    mGoBack.setImageResource(R.drawable.webview_back_disable);
                    mGoBack.setOnClickListener(null);
                }
                if (view.canGoForward()) {
                    mGoForward.setImageResource(R.drawable.webview_forward);
                    mGoForward.setOnClickListener(WebViewActivity.this);
                } else {
                    mGoForward.setImageResource(R.drawable.webview_forward_disable);
                    mGoForward.setOnClickListener(null);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // While a page loads, the stop button is shown in place of refresh; onPageFinished
                // swaps them back.
                mCancel.setVisibility(View.VISIBLE);
                mRefresh.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, @NonNull SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding with it.
                handler.cancel();
            }
        });
    }

    /**
     * Launches this activity with the url in a bundle under the URL key; initLocalData later reads
     * it with getStringExtra.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(URL, url);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden. Any lower value shows it again if it was hidden and then
            // sets the progress, so a reload after completion brings the bar back.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                if (mProgressBar.getVisibility() == View.GONE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                mProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check covers lifecycle calls that arrive while mWebView is still unassigned.
        if (mWebView != null) mWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) mWebView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The WebView is removed from its parent and emptied before destroy(), and
        // super.onDestroy() runs only after that.
        if (mWebView != null) {
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // When isRepeatClick() reports true, the tap is dropped before any id is checked.
        if (isRepeatClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_head_nv_left) {
            onBackPressed();
        } else if (id == R.id.webview_go_back) {
            // canGoBack is checked again here because history can change after onPageFinished set
            // the listener.
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            }
        } else if (id == R.id.webview_go_forward) {
            if (mWebView != null && mWebView.canGoForward()) {
                mWebView.goForward();
            }
        } else if (id == R.id.webview_refresh) {
            if (mWebView != null) {
                mWebView.reload();
            }
        } else if (id == R.id.webview_cancel) {
            if (mWebView != null) {
                mWebView.stopLoading();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed() runs first, then setActivityOut(1).
        setActivityOut(1);
    }
}
