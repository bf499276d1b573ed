/*
 * Shows the mail list: rows come from the local database through MailPresenter, and network pages
 * are fetched on top of them. On start the activity queries the first 15 stored rows, then
 * requests page 1 from the network with a loading animation in the title bar. Successful network
 * results go back into the presenter with insertNetworkData. A content observer on the mail URI
 * makes MailHandler call showLocalData, which queries the database again, either refreshing from
 * the top or appending the next 15 rows. mPageNum and mIsLoadMore are shared between onLoadMore,
 * the network callbacks and showLocalData, and their values decide whether a refresh or an append
 * happens. Observers are registered in initView and unregistered when the activity leaves.
 */
package com.evmeto.message.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmeto.message.R;
import com.evmeto.message.adapter.MailAdapter;
import com.evmeto.message.bean.Chat;
import com.evmeto.message.data.DataManager;
import com.evmeto.message.data.database.observer.MailObserver;
import com.evmeto.message.data.database.observer.MainMessageObserver;
import com.evmeto.message.presenter.MailPresenter;
import com.evmeto.message.presenter.MessagePresenter;
import com.evmeto.message.presenter.iview.MailView;
import com.evmeto.message.widget.LoadMoreRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MailActivity extends BaseActivity implements View.OnClickListener, MailView, LoadMoreRecyclerView.OnLoadMoreListener {

    public static final int FROM_MAIL = 2;
    public ImageView ivBack;
    public LoadMoreRecyclerView mRecyclerView;
    public MailAdapter mAdapter;
    public MailPresenter mMailPresenter;
    /**
     * Last network page requested, counted from 1. It is raised by onLoadMore and lowered again
     * when a load-more request fails.
     */
    private int mPageNum = 1;
    /**
     * Set by onLoadMore and onGetDataSuccess and cleared at the end of showLocalData. The next
     * database callback uses it to choose between appending and refreshing.
     */
    private boolean mIsLoadMore;
    private TextView mTitle;
    private RelativeLayout mFeedBack;
    private ViewStub mStub;
    private boolean mIsStubInflated;
    private ViewStub mNoDataViewStub;
    private boolean mIsNoDataInflated;
    private LinearLayout mLlRequest;
    private ImageView mIvRequest;
    /**
     * Set only when showLoading runs, so hideLoading checks it for null before stopping it.
     */
    public AnimationDrawable mRequstDrawable;
    private TextView mRedPoint;
    private MainMessageObserver mMessageObserver;
    private MailObserver mMailObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.im_activity_mail);
        setStatusBarImmerse(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The isOpenMail preference stays true from onStart until onStop clears it.
        DataManager.getSharePrefreshHelper().setBoolean("isOpenMail", true);
    }

    @Override
    protected void initLocalData() {
        getIntent().getStringExtra("fid");
        mMailPresenter = new MailPresenter();
        mMailPresenter.attachActivity(this);
    }

    @Override
    protected void initView() {
        mTitle = (TextView) findViewById(R.id.tv_head_nv_title);
        mTitle.setText(R.string.im_mail);
        mRedPoint = (TextView) findViewById(R.id.tv_red_point);
        // Reads the count through mMailPresenter, so the presenter created in initLocalData must
        // already exist here.
        showOtherUnReadNum();
        ivBack = (ImageView) findViewById(R.id.iv_head_nv_left);
        mLlRequest = (LinearLayout) findViewById(R.id.ll_chat_request);
        mIvRequest = (ImageView) findViewById(R.id.iv_chat_request);
        mFeedBack = (RelativeLayout) findViewById(R.id.rl_feedback);
        mRecyclerView = (LoadMoreRecyclerView) findViewById(R.id.recycler_mail);
        mStub = (ViewStub) findViewById(R.id.view_load_fail);
        mStub.setOnInflateListener(new InflateListener());
        mNoDataViewStub = (ViewStub) findViewById(R.id.view_no_data);
        mNoDataViewStub.setOnInflateListener(new NoDataInflateListener());
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // With stack-from-end and reverse layout together, adapter position 0 is drawn at the
        // bottom and later positions go upward. That is why scrolling to 0 shows the bottom of the
        // list and "load more" happens toward the top.
        manager.setStackFromEnd(true);
        manager.setReverseLayout(true);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new MailAdapter(this);
        mAdapter.setLoadMoreEnable(true);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setReversed(true);
        mRecyclerView.scrollToPosition(0);
        // Registered only after mAdapter exists, because the handlers call showLocalData, which
        // fills the adapter.
        registerObserver();
    }

    /**
     * Hides the badge when the count is 0 or negative. It caps the text, so 150 shows "99+" and 7
     * shows "7".
     */
    private void showOtherUnReadNum() {
        int count = mMailPresenter.queryOtherUnReadCount();
        if (count > 0) {
            mRedPoint.setVisibility(View.VISIBLE);
            mRedPoint.setText(count > 99 ? "99+" : "" + count);
        } else {
            mRedPoint.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(this);
        mRecyclerView.setOnLoadMoreListener(this);
        mFeedBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Shows the first 15 cached rows at offset 0 right away, before the network request below
        // completes.
        mMailPresenter.queryDatabaseData(mAdapter, 15, 0, mIsLoadMore);
        checkNetwork();
    }

    public void checkNetwork() {
        showLoading();
        getMailData(mPageNum, false);
    }

    private void showLocalData() {
        // On a normal refresh it reads only as many rows as getNewMsgCount reports, from offset 0.
        // On load more it reads 15 rows after those already held, so 30 held rows give offset 30
        // and rows 30 to 44.
        int pagesize = mMailPresenter.getNewMsgCount();
        int offset = 0;
        if (mIsLoadMore) {
            pagesize = 15;
            offset = mMailPresenter.getData().size();
        }
        mMailPresenter.queryDatabaseData(mAdapter, pagesize, offset, mIsLoadMore);
        if (mIsLoadMore) {
            mRecyclerView.loadMoreFinish();
        } else {
            // After a refresh the list jumps to position 0 and then scrolls a further 1000 pixels.
            mRecyclerView.scrollToPosition(0);
            mRecyclerView.scrollBy(0, 1000);
        }
        // Cleared so the next observer notification is treated as a refresh unless another load
        // more starts first.
        mIsLoadMore = false;
    }

    private void getMailData(int pagenum, boolean isLoadMore) {
        Map<String, String> maps = new HashMap<>();
        // The page size is fixed at 15 for network requests, the same as the database page size
        // used in showLocalData.
        maps.put("page", pagenum + "");
        maps.put("pagesize", "15");
        mMailPresenter.getMailData(maps, isLoadMore);
    }

    @Override
    public void onGetDataSuccess(List<Chat> sessions, boolean isLoadMore) {
        // Stores the flag so showLocalData, which runs later from the mail observer, knows whether
        // to append.
        mIsLoadMore = isLoadMore;
        hideLoading();
        if (sessions != null && sessions.size() > 0) {
            mMailPresenter.insertNetworkData(sessions, isLoadMore);
        } else {
            // With nothing returned, only the load-more spinner is stopped. No database query
            // follows from here.
            mRecyclerView.loadMoreFinish();
        }
        // The empty-state view appears only when this response is empty, nothing is held in the
        // presenter, and it was not a load-more request. An empty page 3 therefore never hides the
        // rows already shown.
        showNoDataView((sessions == null || sessions.size() == 0) && mMailPresenter.getData().size() == 0 && !isLoadMore);
    }

    @Override
    public void onGetDataFail() {
        hideLoading();
        mRecyclerView.loadMoreFinish();
        // Undoes the increment from onLoadMore so the same page is asked for again. A failed page
        // 3 sets mPageNum back to 2, and the next onLoadMore requests 3 again.
        if (mIsLoadMore && mPageNum > 1) {
            mPageNum -= 1;
        }
        // The failure view covers the screen only when nothing is loaded. Otherwise it is hidden
        // and the existing rows stay visible.
        showFailView(mMailPresenter.getData().size() == 0);
    }

    @Override
    protected void showLoading() {
        mTitle.setVisibility(View.GONE);
        mLlRequest.setVisibility(View.VISIBLE);
        mRequstDrawable = (AnimationDrawable) mIvRequest.getBackground();
        mRequstDrawable.start();
    }

    @Override
    protected void hideLoading() {
        if (mRequstDrawable != null) {
            mRequstDrawable.stop();
        }
        mLlRequest.setVisibility(View.GONE);
        mTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void setLoadEnd(boolean isLoadEnd) {
        mAdapter.setLoadEnd(isLoadEnd);
    }

    @Override
    public void onClick(View v) {
        if (isRepeatClick()) {
            return;
        }
        int i = v.getId();
        if (i == R.id.iv_head_nv_left) {
            onBackPressed();

        } else if (i == R.id.tv_reload) {
            // The reload button exists only inside the inflated failure view. Hiding it first and
            // resetting mPageNum to 1 makes the retry a fresh first-page request.
            showFailView(false);
            mPageNum = 1;
            checkNetwork();

        } else if (i == R.id.rl_feedback) {
            SuggestionActivity.start(this, 1);

        }
    }

    @Override
    public void onLoadMore() {
        mPageNum += 1;
        mIsLoadMore = true;
        getMailData(mPageNum, true);
    }

    public void showFailView(boolean isShow) {
        // Inflates the stub at most once, because InflateListener sets the flag. After inflation,
        // ViewStub.setVisibility is applied to the inflated view, so the calls below show or hide
        // it.
        if (!mIsStubInflated) {
            View loadFailView = mStub.inflate();
            loadFailView.setVisibility(View.VISIBLE);
            loadFailView.findViewById(R.id.tv_reload).setOnClickListener(this);
        }

        if (isShow) {
            mStub.setVisibility(View.VISIBLE);
        } else {
            mStub.setVisibility(View.GONE);
        }
    }

    public void showNoDataView(boolean isShow) {
        // Inflated once, with the description and button hidden and the text set to the no-mail
        // message. Later calls only toggle visibility through the stub.
        if (!mIsNoDataInflated) {
            View noDataView = mNoDataViewStub.inflate();
            noDataView.setVisibility(View.VISIBLE);
            noDataView.findViewById(R.id.tv_load_nodata_description).setVisibility(View.GONE);
            noDataView.findViewById(R.id.tv_load_nodata_button).setVisibility(View.GONE);
            TextView noDataTv = (TextView) noDataView.findViewById(R.id.tv_load_nodata);
            noDataTv.setText(getResources().getString(R.string.im_no_mail_message));
        }

        if (isShow) {
            mNoDataViewStub.setVisibility(View.VISIBLE);
        } else {
            mNoDataViewStub.setVisibility(View.GONE);
        }
    }

    private void registerObserver() {
        Uri messageUri = DataManager.getDatabaseHelper().getMainMessageUri();
        mMessageObserver = new MainMessageObserver(new MainMessageHandler());
        mMailObserver = new MailObserver(new MailHandler());
        // notifyForDescendants is false, so only changes reported on exactly these URIs reach the
        // handlers.
        getContentResolver().registerContentObserver(DataManager.getDatabaseHelper().getMailUri(), false, mMailObserver);
        getContentResolver().registerContentObserver(messageUri, false, mMessageObserver);
    }

    class InflateListener implements ViewStub.OnInflateListener {

        @Override
        public void onInflate(ViewStub stub, View inflated) {
            mIsStubInflated = true;
        }
    }

    class NoDataInflateListener implements ViewStub.OnInflateListener {

        @Override
        public void onInflate(ViewStub stub, View inflated) {
            mIsNoDataInflated = true;
        }
    }

    class MainMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A message with what 1 from the main-message observer refreshes the unread badge
                // for other conversations. All other codes are ignored.
                case 1:
                    showOtherUnReadNum();
                    break;

                default:
                    break;
            }
        }
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MailActivity.class));
        // A 0 exit animation leaves the previous activity without its own transition.
        activity.overridePendingTransition(R.anim.im_slide_bottom_in, 0);
    }

    @Override
    public void onBackPressed() {
        mMailPresenter.queryIsHasUnReadMsg();
        // Hands the item at adapter position 0 to MessagePresenter only when that item is a Chat.
        // An empty or null list skips this step.
        if (mAdapter.getData() != null && mAdapter.getData().size() > 0 && mAdapter.getData().get(0) instanceof Chat) {
            Chat chat = (Chat) mAdapter.getData().get(0);
            MessagePresenter.getInstance().refreshMail(chat);
        }
        // Observers are unregistered here and again in onDestroy, both times guarded only by a
        // null check.
        if (mMessageObserver != null) {
            getContentResolver().unregisterContentObserver(mMessageObserver);
        }
        if (mMailObserver != null) {
            getContentResolver().unregisterContentObserver(mMailObserver);
        }
        super.onBackPressed();
    }

    class MailHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Code 1 from the mail observer reloads from the database. Whether that is a
                // refresh or an append depends on mIsLoadMore at that moment.
                case 1:
                    showLocalData();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onStop() {
        DataManager.getSharePrefreshHelper().setBoolean("isOpenMail", false);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mMessageObserver != null) {
            getContentResolver().unregisterContentObserver(mMessageObserver);
        }
        if (mMailObserver != null) {
            getContentResolver().unregisterContentObserver(mMailObserver);
        }
        super.onDestroy();
    }
}
