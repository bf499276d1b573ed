/*
 * A swipe-to-dismiss screen that shows a web page through a WebFramework. config creates the
 * framework and registers this activity as its data requestor, and launch then calls onRefresh on
 * it. onRequestData, the requestor callback, points the framework at the protocol page URL built
 * by ApiRequests.host. config must run before launch, because launch uses the field that config
 * sets.
 */
package tv.douyu.control.activity;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import com.quamedor.easyapp.injection.annotations.InjectLayout;
import com.quamedor.easyapp.injection.annotations.InjectToolbar;
import com.quamedor.easyapp.swipe.webview.IWebRequestor;
import com.quamedor.easyapp.swipe.webview.WebFramework;

import tv.douyu.api.ApiRequests;
import tv.douyu.control.sso.SSOActivity;

@InjectToolbar
@InjectLayout
public class ProtocolActivity extends SSOActivity implements IWebRequestor {

    public static Intent createIntent(Context context) {
        return new Intent(context, ProtocolActivity.class);
    }

    /**
     * Null until config runs.
     */
    private WebFramework webFramework;

    @Override
    public void argument(Intent intent) {
    }

    @Override
    public void config() {
        enableSwipeToFinish();
        webFramework = new WebFramework(this);
        webFramework.setDataRequestor(this);
    }

    @Override
    public void launch() {
        webFramework.onRefresh();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returning false leaves every menu click unhandled here.
        return false;
    }

    @Override
    public void onFinishRequest() {
    }

    @Override
    public void onRequestData() {
        webFramework.from(ApiRequests.host("http://www.streaming.example/protocal/client"));
    }
}
