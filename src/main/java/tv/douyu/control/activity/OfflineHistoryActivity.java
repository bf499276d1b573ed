/*
 * Lists offline viewing history through a HistoryList and shows the total count in the toolbar
 * subtitle. config builds the list, launch refreshes it, and onRefresh clears it before running
 * launch again.
 */
package tv.douyu.control.activity;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import com.quamedor.easyapp.injection.annotations.InjectLayout;
import com.quamedor.easyapp.injection.annotations.InjectToolbar;

import tv.douyu.R;
import tv.douyu.control.sso.SSOActivity;
import tv.douyu.wrapper.list.HistoryList;

@InjectLayout
@InjectToolbar
public class OfflineHistoryActivity extends SSOActivity {

    private HistoryList historyRequestor;

    public static Intent newIntent(Context context) {
        return new Intent(context, OfflineHistoryActivity.class);
    }

    @Override
    public void argument(Intent arguments) {
    }

    @Override
    public void config() {
        setRefreshTime(0);
        historyRequestor = new HistoryList(this) {
            @Override
            public void onFinishRequest(int requestPage, int total) {
                // The subtitle is the history_offline label followed by the total in full-width
                // parentheses; for 12 items it reads as the label followed by （12）.
                OfflineHistoryActivity.this.setToolbarSubTitle(String.format("%s（%d）",
                        OfflineHistoryActivity.this.getString(R.string.history_offline), total));
            }
        };
    }

    @Override
    public void launch() {
        historyRequestor.onRefresh();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    public void onRefresh() {
        // Clearing first removes the old rows before the list is refreshed again.
        historyRequestor.clear();
        launch();
    }
}
