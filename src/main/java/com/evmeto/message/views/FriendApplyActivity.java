/*
 * Lists friend applications: rows cached in the local database show first, then page 1 is fetched
 * through FriendApplyPresenter, whose callbacks update mList and the adapter. For an anchor who
 * has not closed the verification prompt, a user-setting request runs before that first page.
 * While mShowPrompt is true, the adapter shows a prompt row at position 0, so every adapter
 * position is one more than its mList index. Pull-to-refresh reloads page 1, scrolling to the end
 * asks for the next page, and item events accept, delete or report an application. A content
 * observer on the main message table keeps the unread badge current.
 */
package com.evmeto.message.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmeto.message.R;
import com.evmeto.message.adapter.BaseAdater;
import com.evmeto.message.adapter.FriendApplyAdapter;
import com.evmeto.message.bean.FriendApply;
import com.evmeto.message.data.DataManager;
import com.evmeto.message.data.database.observer.MainMessageObserver;
import com.evmeto.message.presenter.FriendApplyPresenter;
import com.evmeto.message.presenter.MessagePresenter;
import com.evmeto.message.presenter.iview.FriendApplyView;
import com.evmeto.message.utils.SystemUtil;
import com.evmeto.message.utils.ToastUtil;
import com.evmeto.message.widget.SwipeLoadMoreRecyclerView;
import com.evmeto.message.widget.refreshview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友申请列表界面
 */

public class FriendApplyActivity extends BaseActivity implements View.OnClickListener, BaseAdater.OnItemEventListener,
        FriendApplyView, SwipeLoadMoreRecyclerView.OnLoadMoreListener, PullToRefreshLayout.OnPullListener {

    private TextView mTitle;
    private LinearLayout llNoFriends;
    private SwipeLoadMoreRecyclerView mRecyclerView;

    private LinearLayout rlLoadingFail;
    private TextView mRedPoint;
    private ImageView ivBack;      //回退
    private TextView tvAddFriend;          //加好友

    private TextView tvReLoad;  //重新加载

    private LinearLayout mLlRequest;
    private ImageView mIvRequest;
    private AnimationDrawable mRequestDrawable;

    private PullToRefreshLayout mRefreshLayout;
    private List<FriendApply> mList;  //好友申请的列表数据
    private String mUid;

    /**
     * A page shorter than this marks the end of the list, so no further load-more is offered.
     */
    public static final int PAGE_SIZE_COUNT = 20;          //数据请求条数

    /**
     * 1-based number of the last page requested; it is advanced before a load-more request and
     * rolled back if that request fails.
     */
    private int mPage = 1;                            //页数

    private FriendApplyAdapter applyAdapter;
    private MainMessageObserver mMessageObserver;

    private boolean mIsAnchor;          //是否是主播
    private boolean mClosePrompt;        //是否关闭过认证主播提示
    /**
     * While true, adapter row 0 is the prompt, so an adapter position p maps to mList index p - 1.
     */
    private boolean mShowPrompt;         //是否显示认证主播提示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.im_activity_friend_apply);
        setStatusBarImmerse(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Cleared again in onStop, so it is true only between onStart and onStop.
        DataManager.getSharePrefreshHelper().setBoolean("isOpenFriendApply", true);
    }

    @Override
    protected void initLocalData() {
        mUid = DataManager.getSharePrefreshHelper().getString("uid");
        // Attached before any query because the presenter's results come back through this
        // activity's FriendApplyView callbacks.
        FriendApplyPresenter.getInstance().attachActivity(this);
        mIsAnchor = FriendApplyPresenter.getInstance().queryUserIsAnchor();
        // The key is the uid followed by "AH"; hideSuggest and onBackPressed set it to true once
        // the prompt is dismissed.
        mClosePrompt = DataManager.getSharePrefreshHelper().getBoolean(mUid + "AH");
        //用户是主播，且主播没有关闭过认证主播提示的开关，则mShowPrompt为true，否则为false
        mShowPrompt = mIsAnchor && !mClosePrompt;
        mList = new ArrayList<>();
    }

    @Override
    protected void initView() {
        mTitle = (TextView) findViewById(R.id.tv_head_nv_title);
        mTitle.setText(R.string.im_friend_applies);
        mRedPoint = (TextView) findViewById(R.id.tv_red_point);
        showOtherUnReadNum();
        mLlRequest = (LinearLayout) findViewById(R.id.ll_chat_request);
        mIvRequest = (ImageView) findViewById(R.id.iv_chat_request);
        tvAddFriend = (TextView) findViewById(R.id.tv_load_nodata_button);
        tvAddFriend.setText(getResources().getString(R.string.im_friend_no_data_button));   //查找好友添加
        ivBack = (ImageView) findViewById(R.id.iv_head_nv_left);
        llNoFriends = (LinearLayout) findViewById(R.id.ll_no_data);
        TextView tvNoData = (TextView) findViewById(R.id.tv_load_nodata);
        TextView tvDescribe = (TextView) findViewById(R.id.tv_load_nodata_description);
        tvNoData.setText(getString(R.string.im_no_applies));
        tvDescribe.setText(getString(R.string.im_search_describe));
        rlLoadingFail = (LinearLayout) findViewById(R.id.rl_load_failed);
        //重新加载
        tvReLoad = (TextView) findViewById(R.id.tv_reload);
        //下拉刷新
        mRefreshLayout = (PullToRefreshLayout) findViewById(R.id.srl_friend_apply);
        //刷新列表
        mRecyclerView = (SwipeLoadMoreRecyclerView) findViewById(R.id.rv_friend_apply);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));   //布局管理器
        applyAdapter = new FriendApplyAdapter();

        applyAdapter.setLoadMoreEnable(true);
        applyAdapter.setUserAuthority(mShowPrompt);
        mRecyclerView.setAdapter(applyAdapter);
        //注册数据库监听
        registerObserver();
    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(this);
        tvAddFriend.setOnClickListener(this);
        applyAdapter.setOnItemEventListener(this);
        mRecyclerView.setOnLoadMoreListener(this);
        mRefreshLayout.setOnPullListener(this);
        tvReLoad.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        showLoading();
        queryDbData();
        // Both setting callbacks end with getData(false), so page 1 is requested on either branch,
        // only later for anchors.
        if (mShowPrompt) {
            getSetting();
        } else {
            getData(false);
        }
    }

    /**
     * 展示未已读的其他的数量
     */
    private void showOtherUnReadNum() {
        // With 150 unread the badge reads "99+", with 7 it reads "7", and 0 hides it.
        int num = FriendApplyPresenter.getInstance().queryOtherUnReadCount();
        if (num > 0) {
            mRedPoint.setVisibility(View.VISIBLE);
            //申请好友条数大于99条，显示99+
            mRedPoint.setText(num > 99 ? "99+" : (num + ""));
        } else {
            mRedPoint.setVisibility(View.GONE);
        }
    }

    /**
     * 数据库获取好友申请列表数据
     */
    private void queryDbData() {
        // Appends the cached rows; the first successful refresh clears mList and replaces them
        // with the server page.
        mList.addAll(FriendApplyPresenter.getInstance().queryDbFriendApplies());
        // Cached rows never trigger load-more; the first server page resets this from its size.
        applyAdapter.setLoadEnd(true);   //本地数据先不加载更多
        // The prompt row stays hidden while only cached rows are shown, until a settings callback
        // sets it again.
        applyAdapter.setUserAuthority(false);
        applyAdapter.refreshData(mList);
    }

    /**
     * 获取好友申请列表数据
     *
     * @param load 是否是加载更多
     */
    private void getData(boolean load) {
        // With mPage 2, a load-more asks for page 3, while a refresh always asks for page 1.
        mPage = load ? mPage + 1 : 1;
        Map<String, String> map = new HashMap<>();
        map.put("page", mPage + "");
        map.put("pageSize", PAGE_SIZE_COUNT + "");
        FriendApplyPresenter.getInstance().getData(map, load);
    }

    /**
     * 获取用户身份设置
     */
    private void getSetting() {
        Map<String, String> map = new HashMap<>();
        // A missing uid is sent as an empty string rather than omitted.
        map.put("dst_uid", mUid == null ? "" : mUid);
        FriendApplyPresenter.getInstance().getUserSetting(map);
    }

    /**
     * @param position 处于列表中的位置
     * @param operate  1:同意 3:删除
     */
    private void doOperation(int position, final int operate) {
        // When offline, only a toast is shown and no request or loading indicator starts.
        if (!isNetConnected()) {
            ToastUtil.showMessage(getString(R.string.im_connect_error));
            return;
        }
        showRequestLoading();
        Map<String, String> map = new HashMap<>();
        // The adapter position is converted to a list index: with the prompt shown, position 3
        // reads mList[2]. The raw position still goes to the presenter and comes back unchanged in
        // onOperationSuccess.
        map.put("dst_uid", mList.get(mShowPrompt ? position - 1 : position).fid + "");
        map.put("operation", operate + "");
        FriendApplyPresenter.getInstance().doOperation(map, position, operate);
    }

    @Override
    public void onGetDataSuccess(List<FriendApply> list, boolean load) {
        hideLoading();
        if (load) {   //加载更多
            mList.addAll(list);
            // A page of 12 rows ends the list; a full page of 20 allows another request, which may
            // return nothing.
            applyAdapter.setLoadEnd(list.size() < PAGE_SIZE_COUNT);
            applyAdapter.refreshData(mList);
            mRecyclerView.loadMoreFinish();
        } else {    //下拉刷新
            mRefreshLayout.refreshFinish(0);
            rlLoadingFail.setVisibility(View.GONE);
            // A refresh replaces everything, including rows that came from the database cache.
            mList.clear();
            mList.addAll(list);
            applyAdapter.setLoadEnd(list.size() < PAGE_SIZE_COUNT);
            applyAdapter.refreshData(mList);
            showNoApplyView();
            //数据库中“改变”好友数量
            FriendApplyPresenter.getInstance().changeDbCount();
        }
    }

    @Override
    public void onGetDataFail(boolean load, int code) {
        hideLoading();
        if (load) {
            // Undoes the increment from getData so the next load-more asks for the same page
            // again.
            mPage--;
            mRecyclerView.loadMoreFinish();
            ToastUtil.showMessage(getString(R.string.im_load_fail));
        } else {    //下拉刷新
            llNoFriends.setVisibility(View.GONE);
            mRefreshLayout.refreshFinish(1);
            // The failure page appears only when there is nothing to show; cached or earlier rows
            // stay visible.
            rlLoadingFail.setVisibility(mList.size() <= 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onOperationSuccess(int position, int operation) {
        hideRequestLoading();
        if (operation == 1) {
            FriendApply friendApply = mList.get(mShowPrompt ? position - 1 : position);
            // Status 1 marks the application as accepted; onItemEvent then opens
            // FriendAddedActivity instead of accepting again, since it only accepts when status is
            // 0.
            friendApply.status = 1;
            applyAdapter.notifyDataSetChanged();
            //插入好友表，并更新该条申请的状态
            FriendApplyPresenter.getInstance().insertDbFriend(friendApply);
            FriendApplyPresenter.getInstance().upDateApplyState(friendApply);
        } else if (operation == 3) {
            FriendApply friendApply = mList.get(mShowPrompt ? position - 1 : position);
            mList.remove(friendApply);
            // Notified with the adapter position, not the list index, because the prompt row
            // shifts every row by one.
            applyAdapter.notifyItemRemoved(position);
            FriendApplyPresenter.getInstance().deleteDbFriendApply(friendApply);
            //移除最后的一条数据，且有更多数据，进行加载数据操作
            if (mRecyclerView.getLastVisiblePosition() == (mShowPrompt ? mList.size() + 1 : mList.size())
                    && !applyAdapter.getLoadEnd()) {
                onLoadMore();
            }
            showNoApplyView();
        }
    }

    @Override
    public void onOperationFail(int operation) {
        hideRequestLoading();
        if (operation == 1) {     //添加失败
            ToastUtil.showMessage(getString(R.string.im_add_fail));
        } else if (operation == 3) {  //删除
            ToastUtil.showMessage(getString(R.string.im_delete_fail));
        }
    }

    @Override
    public void onGetSettingSuccess(boolean isAnchor) {
        // The server result replaces the value computed from local settings in initLocalData.
        mShowPrompt = isAnchor;
        applyAdapter.setUserAuthority(mShowPrompt);
        getData(false);
    }

    @Override
    public void onGetSettingFail() {
        // On failure the locally computed value is kept, and the adapter is refreshed to show or
        // hide the prompt row.
        applyAdapter.setUserAuthority(mShowPrompt);
        applyAdapter.notifyDataSetChanged();
        getData(false);
    }

    /**
     * 当无申请数据时，显示无申请的缺省页
     */
    private void showNoApplyView() {
        // White background with the empty view, gray when there are rows.
        mRecyclerView.setBackground(getResources().getDrawable((mList.size() == 0) ? R.color.im_white : R.color.im_gray_f6f6f6));
        llNoFriends.setVisibility((mList.size() == 0) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        //防止重复点击
        if (isRepeatClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_head_nv_left) {   //退出
            onBackPressed();
        } else if (id == R.id.tv_load_nodata_button) {   //查找好友
            SearchActivity.start(this);
        } else if (id == R.id.tv_reload) {    //重新加载
            // Reloading hides the failure view, shows the title-bar spinner and asks for page 1
            // again.
            showLoading();
            rlLoadingFail.setVisibility(View.GONE);
            getData(false);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        getData(false);
    }

    @Override
    public void onLoadMore() {
        getData(true);
    }

    @Override
    public void onItemEvent(int position, int event) {
        // Event codes: 0 deletes (operation 3), 1 reports, 2 accepts or opens the added friend, 3
        // closes the prompt.
        if (event == 0) {    //删除
            doOperation(position, 3);
        } else if (event == 1) {   //举报
            FriendApply friendApply = mList.get(mShowPrompt ? position - 1 : position);
            ReportActivity.start(this, friendApply.fid, 2, friendApply.content);
        } else if (event == 2) {   //添加
            FriendApply friendApply = mList.get(mShowPrompt ? position - 1 : position);
            if (friendApply.status == 0) {   //未同意之前
                doOperation(position, 1);
            } else {   //已经添加好友
                FriendAddedActivity.start(this, friendApply.fid);
            }
        } else if (event == 3) {  //认证提示
            hideSuggest();
        }
    }

    @Override
    protected void showLoading() {
        mTitle.setVisibility(View.GONE);
        mLlRequest.setVisibility(View.VISIBLE);
        // The animation comes from the image's background, so that background must be an
        // AnimationDrawable or the cast fails.
        mRequestDrawable = (AnimationDrawable) mIvRequest.getBackground();
        mRequestDrawable.start();
    }

    @Override
    protected void hideLoading() {
        // The null check covers a hide that runs before any show has set the drawable.
        if (mRequestDrawable != null) {
            mRequestDrawable.stop();
        }
        mLlRequest.setVisibility(View.GONE);
        mTitle.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏认证主播提示
     */
    private void hideSuggest() {
        // Persisting the flag keeps the prompt off on later visits, and removing row 0 makes
        // adapter positions equal mList indices again.
        mShowPrompt = false;
        DataManager.getSharePrefreshHelper().setBoolean(mUid + "AH", true);
        applyAdapter.setUserAuthority(mShowPrompt);
        applyAdapter.notifyItemRemoved(0);
    }

    //网络是否链接
    private boolean isNetConnected() {
        return SystemUtil.isNetworkConnected(this);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, FriendApplyActivity.class);
        context.startActivity(intent);
    }

    /**
     * 注册数据库主消息监听
     */
    private void registerObserver() {
        Uri uriMainMessage = DataManager.getDatabaseHelper().getMainMessageUri();
        mMessageObserver = new MainMessageObserver(new MainMessageHandler());
        // With notifyForDescendants false, only changes to this exact URI reach the observer.
        getContentResolver().registerContentObserver(uriMainMessage, false, mMessageObserver);
    }

    /**
     * 主消息表更新消息包（取得未读的其他消息数量）
     */
    class MainMessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Only messages with what == 1 refresh the badge; any other message is ignored.
            if (msg.what == 1) {
                showOtherUnReadNum();
            }
        }
    }

    @Override
    public void onBackPressed() {
        //用户为主播时，按back视为用户主动关闭认证主播提示
        if (mIsAnchor) {
            DataManager.getSharePrefreshHelper().setBoolean(mUid + "AH", true);
        }
        FriendApplyPresenter.getInstance().queryIsHasUnReadMsg();
        if (null != mList && mList.size() > 0) {
            // Hands the first row of mList to MessagePresenter, and only when the list is
            // non-empty.
            MessagePresenter.getInstance().refreshApply(mList.get(0));
        }
        if (mMessageObserver != null) {
            getContentResolver().unregisterContentObserver(mMessageObserver);
        }
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        // Clears the flag that onStart set to true.
        DataManager.getSharePrefreshHelper().setBoolean("isOpenFriendApply", false);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mMessageObserver != null) {
            getContentResolver().unregisterContentObserver(mMessageObserver);
        }
        super.onDestroy();
    }
}
