/*
 * Shows the offline history list and reports its size to the host activity. config must run before
 * launch and onRefresh, because it creates the HistoryList they both use. After each finished
 * request the fragment sends a label with the item count to the activity under the key offline.
 */
package tv.douyu.control.fragment;

import android.os.Bundle;

import com.quamedor.easyapp.injection.annotations.InjectLayout;

import tv.douyu.R;
import tv.douyu.control.sso.SSOFragment;
import tv.douyu.wrapper.list.HistoryList;

@InjectLayout()
public class OfflineHistoryFragment extends SSOFragment {
    private HistoryList historyRequestor;

    public static OfflineHistoryFragment newInstance() {
        return new OfflineHistoryFragment();
    }

    @Override
    public void argument(Bundle bundle) {

    }

    @Override
    public void config() {
        setRefreshTime(0L);

        historyRequestor = new HistoryList(this) {
            @Override
            public void onFinishRequest(int position, int count) {
                // A count of 3 gives the history_offline string followed by （3）, with full-width
                // parentheses as in the format.
                OfflineHistoryFragment.this.sendDataToActivity("offline", String.format("%s（%d）", OfflineHistoryFragment.this.getString(R.string.history_offline), count));
            }
        };
    }

    @Override
    public void launch() {
        historyRequestor.onRefresh();
    }

    @Override
    public void onRefresh() {
        // Existing rows are cleared before reloading, so the refresh starts from an empty list.
        historyRequestor.clear();
        launch();
    }
}
