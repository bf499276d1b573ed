package com.quamedor.easyapp.swipe.webview;

/**
 * Loads the page of a {@link WebFramework} on refresh and hears when it has loaded.
 */
public interface IWebRequestor {
    void onRequestData();

    void onFinishRequest();
}
