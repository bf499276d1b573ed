/*
 * Shows the app's version text. The layout and toolbar come from the injectors, config enables
 * swipe-to-finish and fills in the version, and argument and launch have nothing to do.
 */
package tv.douyu.control.activity;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.TextView;

import com.quamedor.easyapp.injection.annotations.InjectLayout;
import com.quamedor.easyapp.injection.annotations.InjectToolbar;
import com.quamedor.easyapp.injection.annotations.InjectView;

import tv.douyu.R;
import tv.douyu.api.ApiRequests;
import tv.douyu.control.sso.SSOActivity;

/**
 * The app's name and version, opened from the settings page.
 */
@InjectLayout
@InjectToolbar
public class AboutUsActivity extends SSOActivity {
    @InjectView
    TextView aboutus_version;

    public static Intent newIntent(Context context) {
        return new Intent(context, AboutUsActivity.class);
    }

    @Override
    public void argument(Intent intent) {
    }

    @Override
    public void config() {
        enableSwipeToFinish();
        // The version name is formatted into the aboutus_version string resource; the field must
        // already be injected, so config has to run after injection.
        aboutus_version.setText(getString(R.string.aboutus_version, ApiRequests.versionName));
    }

    @Override
    public void launch() {
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returning false leaves every menu click unhandled.
        return false;
    }
}
