/*
 * Settings screen whose rows open the danmaku, system, feedback and about screens or run an update
 * check, and each row tap logs a DotReporter event. Rows slide in from the right while the current
 * screen uses the none animation. config creates an UpdateHelper whose failure and already-latest
 * callbacks show toasts and registers it with the base activity. A successful result for request
 * code 0 reopens the feedback screen. The menu item opens the search screen.
 */
package tv.douyu.control.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamedor.easyapp.injection.annotations.InjectClick;
import com.quamedor.easyapp.injection.annotations.InjectLayout;
import com.quamedor.easyapp.injection.annotations.InjectToolbar;
import com.quamedor.easyapp.injection.annotations.InjectView;

import tv.douyu.R;
import tv.douyu.control.sso.SSOActivity;
import tv.douyu.singleton.DotReporter;
import tv.douyu.wrapper.helper.UpdateHelper;

@InjectLayout
@InjectToolbar
public class SettingActivity extends SSOActivity {
    @InjectView
    LinearLayout setting_system;
    @InjectView
    LinearLayout setting_danmaku;
    @InjectView
    TextView setting_support_check_update;
    @InjectView
    TextView setting_support_feedback;
    @InjectView
    TextView setting_support_about_us;

    private UpdateHelper updateHelper;

    //数据统计
    String pageId = "page_my";
    /**
     * Current millis cast to int wraps and can be negative; it is only sent as a string tag with
     * events.
     */
    int createTime4;

    public static Intent newIntent(Context context) {
        return new Intent(context, SettingActivity.class);
    }

    @Override
    public void argument(Intent intent) {
        createTime4 = (int) System.currentTimeMillis();
    }

    @Override
    public void config() {
        enableSwipeToFinish();
        // Dismissal does nothing; only a failed check or an up-to-date result gives feedback here.
        updateHelper = new UpdateHelper(this) {
            @Override
            protected void onDialogDismissed(boolean isAutoCheck) {
            }

            @Override
            protected void onCheckFailed() {
                SettingActivity.this.showToast(R.string.setting_support_check_update_failure);
            }

            @Override
            protected void onAlreadyLatest() {
                SettingActivity.this.showToast(R.string.setting_support_check_update_notavailable);
            }
        };
        // Handed to the base activity's registerDestroyable along with its lifetime.
        registerDestroyable(updateHelper);
    }

    @Override
    public void launch() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 0 acts; other codes or results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0: {
                    setting_support_feedback();
                    break;
                }
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returning false does not consume the menu click.
        start(SearchActivity.newIntent(this));
        return false;
    }

    @InjectClick
    void setting_danmaku() {
        //数据统计
        DotReporter.getInstance().logEvent("click_setting_msg", pageId,String.valueOf(createTime4));
        start(SettingDanmakuActivity.newIntent(this), ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in_right, R.anim.none));
    }

    @InjectClick
    void setting_support_about_us() {
        //数据统计
        DotReporter.getInstance().logEvent("click_setting_aboutus", pageId,String.valueOf(createTime4));
        // One tap records both a click and a show event.
        DotReporter.getInstance().logEvent("show_setting_aboutus", pageId,String.valueOf(createTime4));
        start(AboutUsActivity.newIntent(this), ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in_right, R.anim.none));
    }

    @InjectClick
    void setting_support_check_update() {
        //数据统计
        DotReporter.getInstance().logEvent("click_setting_update", pageId,String.valueOf(createTime4));
        // Results arrive through the UpdateHelper callbacks set up in config.
        updateHelper.checkUpdate();
    }

    @InjectClick
    void setting_support_feedback() {
        //数据统计
        DotReporter.getInstance().logEvent("click_setting_feedback", pageId,String.valueOf(createTime4));
        start(FeedBackActivity.newIntent(this), ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in_right, R.anim.none));
    }

    @InjectClick
    void setting_system() {
        //数据统计
        DotReporter.getInstance().logEvent("click_setting_system", pageId,String.valueOf(createTime4));
        start(SettingSystemActivity.newIntent(this), ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in_right, R.anim.none));
    }
}
