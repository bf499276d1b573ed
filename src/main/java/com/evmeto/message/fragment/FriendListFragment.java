/*
 * Shows the signed-in user's friends as a letter-indexed list read from the local database, with a
 * side bar that scrolls to the first friend under a touched letter. initData builds the list once
 * from the database. A pull to refresh asks FriendListPresenter for friends from the network. A
 * content observer on the friend URI is given a FriendHandler, which on message 1 clears
 * mFriendList and rebuilds it from the database. The presenter callbacks only end the refresh and
 * hide the loader, and onDestroy releases the observer and the presenter.
 */
package com.evmeto.message.fragment;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmeto.message.R;
import com.evmeto.message.adapter.FriendListRecyclerAdapter;
import com.evmeto.message.bean.Friend;
import com.evmeto.message.data.DataManager;
import com.evmeto.message.data.database.observer.FriendListObserver;
import com.evmeto.message.presenter.FriendListPresenter;
import com.evmeto.message.presenter.iview.FriendListView;
import com.evmeto.message.widget.LoadingProgressBar;
import com.evmeto.message.widget.friendsort.SideBar;
import com.evmeto.message.widget.friendsort.TouchableRecyclerView;
import com.evmeto.message.widget.refreshview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FriendListFragment extends BaseFragment implements View.OnClickListener, FriendListView,
        PullToRefreshLayout.OnPullListener {

    public static final int PAGE_SIZE_COUNT = 100;

    private LoadingProgressBar mLoadingProgressBar;
    private TouchableRecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private FriendListRecyclerAdapter mRecyclerAdapter;
    private SideBar mSideBar;
    private TextView mDialog;
    private boolean mIsLoaded;
    private PullToRefreshLayout mRefreshView;
    private int mPageNum = 0;
    private List<Friend> mFriendList;
    private FriendListObserver mFriendListObserver;

    private int mCount;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.im_fragmet_friendlist, null);
    }

    @Override
    protected void initView(View view) {
        mLoadingProgressBar = (LoadingProgressBar) view.findViewById(R.id.view_loading);
        mSideBar = (SideBar) view.findViewById(R.id.contact_sidebar);
        mDialog = (TextView) view.findViewById(R.id.contact_dialog);
        mSideBar.setTextView(mDialog);
        mRefreshView = (PullToRefreshLayout) view.findViewById(R.id.refresh_friend_list);

        mRecyclerView = (TouchableRecyclerView) view.findViewById(R.id.recycler_friend_list);
        mLinearLayoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter = new FriendListRecyclerAdapter();
        mRecyclerAdapter.setLoadMoreEnable(true);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @SuppressLint("NewApi")
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = mRecyclerAdapter.getPositionForSection(s.charAt(0));

                // getPositionForSection maps the first character of the touched letter to an
                // adapter row; -1 means no friend falls under it, and the list then stays where it
                // is.
                if (position != -1) {
                    // An offset of 0 pins that row to the top edge of the visible list.
                    mLinearLayoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });

        mFriendListObserver = new FriendListObserver(new FriendHandler());
        // Passing false for notifyForDescendants means only changes reported on the friend URI
        // itself reach the observer; onDestroy undoes this registration.
        mActivity.getContentResolver().registerContentObserver(DataManager.getDatabaseHelper().getFriendUri(), false,
                mFriendListObserver);

        showLoading();
    }

    @Override
    protected void initLocalData() {
        FriendListPresenter.getInstance().attachActivity(this);
        mFriendList = new ArrayList<>();
    }

    @Override
    protected void initListener() {
        mRefreshView.setOnPullListener(this);
        mLoadingProgressBar.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        queryDatabaseData(false);
    }

    /**
     * Appends every row for the current uid to mFriendList, so the list must be empty first or
     * rows are duplicated; initData relies on a new list, and FriendHandler clears it.
     */
    private void queryDatabaseData(boolean flag) {
        Uri uri = DataManager.getDatabaseHelper().getFriendUri();
        String[] params = new String[1];
        params[0] = DataManager.getSharePrefreshHelper().getString("uid") + "";
        Cursor cursor = DataManager.getDatabaseHelper().query(uri, null, "uid = ?", params, null);
        while (cursor.moveToNext()) {
            Friend mFriend = new Friend();
            mFriend.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
            mFriend.mUid = cursor.getString(cursor.getColumnIndex("uid"));
            mFriend.fid = cursor.getString(cursor.getColumnIndex("fid"));
            mFriend.nickName = cursor.getString(cursor.getColumnIndex("nickname"));
            mFriend.level = cursor.getInt(cursor.getColumnIndex("level"));
            mFriend.letter = cursor.getString(cursor.getColumnIndex("letter"));
            // Rows saved without an index letter get one derived from the nickname, so sorting and
            // the side bar still have a section for them.
            if (TextUtils.isEmpty(mFriend.letter)) {
                mFriend.letter = FriendListPresenter.getInstance().getFriendLetter(mFriend.nickName);
            }
            mFriendList.add(mFriend);
        }
        // Sorts by Friend's natural ordering before the fixed entries are inserted, so those
        // entries stay on top whatever their letter.
        Collections.sort(mFriendList);
        // Runs before the two fixed entries are added, so the side bar threshold counts database
        // friends only.
        updateSideBarVisibility();
        // Each helper inserts at index 0, so the entry added second ends up first: the fid -1 row
        // sits at index 0 and the fid -2 row at index 1.
        addFriendApply();
        addMail();
        // With an empty list and 5 rows, size is 5 + 2 = 7, and 7 >= 7 marks loading as finished;
        // getCount is read here because the cursor is closed on the next line.
        mRecyclerAdapter.setLoadEnd(mFriendList.size() >= cursor.getCount() + 2);
        cursor.close();
        mRecyclerAdapter.refreshData(mFriendList);
    }

    /**
     * 显示右侧拼音
     */
    private void updateSideBarVisibility() {
        // Five database friends hide the side bar; six or more show it.
        mSideBar.setVisibility(mFriendList.size() >= 6 ? View.VISIBLE : View.GONE);
    }

    /**
     * 添加站内信入口
     */
    private void addFriendApply() {
        Friend mFriend = new Friend();
        mFriend.avatar = "";
        mFriend.mUid = DataManager.getSharePrefreshHelper().getString("uid");
        mFriend.fid = "-2";
        mFriend.nickName = "鲨鱼娘";
        mFriend.level = 0;
        mFriend.letter = "A";
        mFriendList.add(0, mFriend);
    }

    /**
     * 添加好友申请入口
     */
    private void addMail() {
        Friend mFriend = new Friend();
        mFriend.avatar = "";
        mFriend.mUid = DataManager.getSharePrefreshHelper().getString("uid");
        mFriend.fid = "-1";
        mFriend.nickName = "好友申请";
        mFriend.level = 0;
        mFriend.letter = "A";
        mFriendList.add(0, mFriend);
    }

    /**
     * 获取好友列表信息
     */
    private void getFriendListData() {
        HashMap<String, String> map = new HashMap<String, String>();
        FriendListPresenter.getInstance().getFriendList(map, true);
    }

    @Override
    public void onFriendListSuccess(List<Friend> friendList) {
        // Only ends the pull gesture (0 here, 1 on failure) and hides the loader; friendList is
        // not read, because FriendHandler rebuilds the screen from the database.
        mRefreshView.refreshFinish(0);
        hideLoading();
    }

    @Override
    public void onFriendListFail() {
        mRefreshView.refreshFinish(1);
        hideLoading();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        Log.d("FriendListFragment", System.currentTimeMillis() + " 开始时间");
        getFriendListData();
    }

    /**
     * 显示LoadingProgess
     */
    private void showLoading() {
        // The loader starts only while the friendsLoaded preference is false, so it is not shown
        // once that flag is true.
        if (mLoadingProgressBar != null
                && !DataManager.getSharePrefreshHelper().getBoolean("friendsLoaded")) {
            mLoadingProgressBar.start();
        }
    }

    /**
     * 隐藏LoadingProgess
     */
    private void hideLoading() {
        // Finishing needs both a visible loader and friendsLoaded set to true; if the flag is
        // still false when a callback arrives, the loader keeps running.
        if (mLoadingProgressBar != null && mLoadingProgressBar.isVisiable()
                && DataManager.getSharePrefreshHelper().getBoolean("friendsLoaded")) {
            mLoadingProgressBar.finish();
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onDestroy() {
        if (mFriendListObserver != null) {
            mActivity.getContentResolver().unregisterContentObserver(mFriendListObserver);
        }
        // The observer is removed first, so a database change cannot start a reload once the
        // presenter has been torn down.
        FriendListPresenter.getInstance().destory();
        super.onDestroy();
    }

    class FriendHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Message 1 triggers a full reload, and the list is cleared first because
                // queryDatabaseData only appends.
                mPageNum = 0;
                mFriendList.clear();
                queryDatabaseData(true);
            }
        }
    }

}
