/*
 * Shows the client protocol page from a fixed URL in a WebFramework, with swipe-to-finish and the
 * default toolbar back navigation. It registers itself as the framework's data listener, and
 * startAction goes through the same onRequestData call, so the first load and any load the
 * framework requests use one path.
 */
package tv.douyu.control.activity;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import com.quamedor.easyapp.frameworks.base.ActivityFramework;
import com.quamedor.easyapp.frameworks.swipe.webview.WebFramework;

import tv.douyu.R;

public class ProtocalActivity extends ActivityFramework implements WebFramework.OnRequestDataListener {
    private WebFramework webFramework;

    public static Intent newIntent(Context context) {
        return new Intent(context, ProtocalActivity.class);
    }

    @Override
    public void acquireArguments(Intent intent) {
    }

    @Override
    public void attachCallbacks() {
    }

    @Override
    public void configActivity() {
    }

    @Override
    public void createMenu() {
        setToolbarTitle(R.string.app_protocal);
        enableDefaultToolbarNavigation();
    }

    @Override
    public void enquiryViews() {
        enableSwipeToFinish();
        webFramework = new WebFramework(this);
        // Registering this activity lets the framework call onRequestData when it wants the page
        // loaded again.
        webFramework.setOnRequestDataListener(this);
    }

    @Override
    public void establishCallbacks() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_forgot;
    }

    @Override
    public int getToolbarMenuId() {
        return 0;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    public void startAction() {
        // The first load reuses the listener method rather than loading separately.
        onRequestData(webFramework);
    }

    @Override
    public void onRequestData(WebFramework framework) {
        // Loads into the field, which is the only framework this activity registers with.
        webFramework.load("http://www.videosite.example/protocal/client");
    }
}
