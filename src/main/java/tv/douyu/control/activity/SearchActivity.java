/*
 * Search screen that keeps an in-memory list of past keywords, shows it through a
 * SearchKeywordList adapter and opens SearchResultActivity for a chosen keyword. argument loads
 * the list from HistoryManager, config builds the adapter, the clear-confirmation dialog and the
 * editor listener, and launch and onRefresh render the list. The keyboard search action, the menu
 * item and a tap on a history entry all end in saveAndSearch. saveAndSearch moves the keyword to
 * the front, persists the whole list and starts the result screen.
 */
package tv.douyu.control.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.quamedor.easyapp.injection.annotations.InjectClick;
import com.quamedor.easyapp.injection.annotations.InjectLayout;
import com.quamedor.easyapp.injection.annotations.InjectMenu;
import com.quamedor.easyapp.injection.annotations.InjectToolbar;
import com.quamedor.easyapp.injection.annotations.InjectView;
import com.quamedor.easyapp.misc.utils.ViewUtil;
import com.quamedor.easyapp.swipe.recyclerview.RecyclerHolder;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import tv.douyu.R;
import tv.douyu.control.sso.SSOActivity;
import tv.douyu.singleton.DotReporter;
import tv.douyu.singleton.HistoryManager;
import tv.douyu.wrapper.holder.SearchKeywordHolder;
import tv.douyu.wrapper.list.SearchKeywordList;

/**
 * 搜索页，包含输入框，搜索历史列表，搜索历史清除号
 */
@InjectLayout
@InjectMenu
@InjectToolbar
public class SearchActivity extends SSOActivity implements TextView.OnEditorActionListener {
    /**
     * Filled by SearchActivity$$Injector; package-private so the injector can assign it.
     */
    @InjectView
    EditText search_input;
    @InjectView
    View search_clear;

    private SearchKeywordList adapter;
    /**
     * Newest keyword first. The same list is rendered by the adapter and saved to HistoryManager.
     */
    private List<String> history;
    private AlertDialog clearDialog;
    //数据统计
    String pageId = "page_my";
    /**
     * Current millis cast to int keeps only the low 32 bits, so it wraps and can be negative. It
     * is only sent as a string with DotReporter events.
     */
    int createTime2;

    public static Intent newIntent(Context context) {
        return new Intent(context, SearchActivity.class);
    }

    @Override
    public void argument(Intent intent) {
        createTime2 = (int) System.currentTimeMillis();
        history = HistoryManager.getInstance().getSearchKeywords();
        // Empty fallback so size, contains and add never meet null.
        if (history == null) {
            history = new ArrayList<>();
        }
    }

    @Override
    public void config() {
        setRefreshTime(0L);
        enableSwipeToFinish();
        // Item taps are routed to onKeywordClick, which searches that keyword directly.
        adapter = new SearchKeywordList(this) {
            @Override
            public void onItemViewClick(RecyclerHolder holder, Object data) {
                onKeywordClick((SearchKeywordHolder) holder, (String) data);
            }

            @Override
            public void onKeywordClick(SearchKeywordHolder holder, String keyword) {
                SearchActivity.this.saveAndSearch(keyword);
            }
        };
        // Built once and reused. On confirm, the stored keywords are cleared before the in-memory
        // list, and refreshHistory then sees size 0 and hides the clear button.
        clearDialog = new AlertDialog.Builder(this).setTitle(R.string.search_clear_sure).setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HistoryManager.getInstance().clearSearchKeywords();
                SearchActivity.this.history.clear();
                SearchActivity.this.refreshHistory();
            }
        }).setNegativeButton(R.string.app_cancel, null).create();
        // config dereferences search_input, so the view must already be injected.
        search_input.setOnEditorActionListener(this);
    }

    @Override
    public void launch() {
        refreshHistory();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog that may still be showing, so it does not outlive the activity's
        // window.
        if (clearDialog != null) {
            clearDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is consumed. Returning false for other actions leaves
        // them to default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search();
            return true;
        }
        return false;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Searches with the current input text; returning false does not consume the item click.
        search();
        //数据统计
        DotReporter.getInstance().logEvent("click_search_click", pageId,String.valueOf(createTime2));
        return false;
    }

    /**
     * Tapping the input box only logs; typing is handled by the EditText itself.
     */
    @InjectClick
    void search_input() {
        //数据统计
        DotReporter.getInstance().logEvent("click_search_search", pageId,String.valueOf(createTime2));
    }

    @InjectClick
    void search_clear() {
        //数据统计
        DotReporter.getInstance().logEvent("click_search_clear",pageId,String.valueOf(createTime2));
        // Clearing happens only after the dialog's positive button is pressed.
        clearDialog.show();
    }

    @Override
    public void onRefresh() {
        refreshHistory();
    }

    /**
     * Rebuilds the adapter from the whole list each time; an empty list shows no rows and hides
     * the clear button.
     */
    private void refreshHistory() {
        if (history.size() > 0) {
            showClearButton();
        } else {
            hideClearButton();
        }
        adapter.clear();
        adapter.from(history);
    }

    private void saveAndSearch(String keyword) {
        ViewUtil.hideInputMethod(search_input);
        // contains and remove use exact string equality. For example, history [b, a] and keyword a
        // becomes [b], then [a, b]. No size limit is applied here.
        if (history.contains(keyword)) {
            history.remove(keyword);
        }
        history.add(0, keyword);
        // Persisted before leaving, so the new order survives even if this screen is destroyed.
        HistoryManager.getInstance().saveSearchKeywords(history);
        start(SearchResultActivity.newIntent(this, keyword));
    }

    private void search() {
        // Whitespace-only input such as two spaces is not empty for TextUtils.isEmpty, so it is
        // searched as typed.
        String keyword = search_input.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            showToast(R.string.search_empty);
        } else {
            saveAndSearch(keyword);
        }
    }

    private void showClearButton() {
        search_clear.setVisibility(View.VISIBLE);
    }

    private void hideClearButton() {
        // GONE also removes the button's space from the layout.
        search_clear.setVisibility(View.GONE);
    }
}
