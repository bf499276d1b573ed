/*
 * Wraps one WebView found under a root view and ties it to an optional SwipeRefreshLayout parent
 * and an IWebRequestor. A swipe, or a direct onRefresh call, turns the spinner on and asks the
 * requestor to load. The chrome client turns the spinner off and notifies the requestor when
 * progress reaches 100. The requestor field is read when each event happens, so it may be set
 * after construction; while it is null, a refresh only shows the spinner.
 */
package com.quamedor.easyapp.swipe.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quamedor.easyapp.R;

/**
 * A WebView (default id swipe_webview, see layout framework_swipe_webview) whose
 * SwipeRefreshLayout parent, if any, refreshes it: onRefresh asks the requestor to load, and the
 * requestor hears onFinishRequest once the page has fully loaded.
 */
public class WebFramework {
    private final WebView            webView;
    private final SwipeRefreshLayout refreshLayout;
    private IWebRequestor            requestor;

    public WebFramework(@NonNull Activity activity) {
        // The decor view covers the whole window, so the WebView can sit anywhere in the
        // activity's layout.
        this(activity.getWindow().getDecorView());
    }

    public WebFramework(@NonNull Fragment fragment) {
        // getView is null until the fragment's view exists, so this constructor must run after the
        // view is created, or the lookup below throws.
        this(fragment.getView());
    }

    public WebFramework(@NonNull View root) {
        this(root, R.id.swipe_webview);
    }

    public WebFramework(@NonNull View root, @IdRes int webViewId) {
        // If no view has this id, findViewById returns null and the next line throws a
        // NullPointerException.
        webView = (WebView) root.findViewById(webViewId);
        // Only a direct parent counts; a SwipeRefreshLayout higher up leaves refreshLayout null,
        // and every refresh call then does nothing to a spinner.
        refreshLayout = webView.getParent() instanceof SwipeRefreshLayout ? (SwipeRefreshLayout) webView.getParent() : null;
        // Setting a plain WebViewClient makes links open inside this WebView rather than in
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only the value 100 counts, so intermediate progress leaves the spinner running.
                if (newProgress == 100) {
                    setSwipeRefreshing(false);
                    if (requestor != null) {
                        requestor.onFinishRequest();
                    }
                }
            }
        });
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Swipes go through the public onRefresh, so they take the same path as a
                    // refresh started in code.
                    WebFramework.this.onRefresh();
                }
            });
        }
    }

    public void setDataRequestor(IWebRequestor requestor) {
        this.requestor = requestor;
    }

    public void onRefresh() {
        setSwipeRefreshing(true);
        if (requestor != null) {
            requestor.onRequestData();
        }
    }

    public void from(String url) {
        load(url);
    }

    public void load(String url) {
        webView.loadUrl(url);
    }

    public void setSwipeRefreshing(boolean refreshing) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refreshing);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setJavaScriptEnabled(boolean enabled) {
        webView.getSettings().setJavaScriptEnabled(enabled);
    }

    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    /**
     * This replaces the plain client set by the constructor; the chrome client that ends
     * refreshing is kept.
     */
    public void setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }
}
