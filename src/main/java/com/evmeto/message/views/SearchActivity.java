/*
 * Runs a user search screen: keywords typed in the header view go through onSearch to the
 * presenter, whose onSearchSuccess or onSearchFail callback refills mList and the adapter, and
 * tapping a row opens FriendAddedActivity for that user. Past keywords are fetched from the
 * presenter, with 5 passed as its argument, and handed to the header view. A keyboard listener on
 * the outer frame shows or hides the header's background panel, but isFirst blocks it for the
 * first 200 ms. Leaving by the header hides the keyboard first, and every exit plays the
 * transition after super.onBackPressed.
 */
package com.evmeto.message.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmeto.message.R;
import com.evmeto.message.adapter.BaseAdater;
import com.evmeto.message.adapter.SearchAdapter;
import com.evmeto.message.bean.SearchUser;
import com.evmeto.message.presenter.SearchPresenter;
import com.evmeto.message.presenter.iview.SearchView;
import com.evmeto.message.utils.SystemUtil;
import com.evmeto.message.utils.ToastUtil;
import com.evmeto.message.utils.Util;
import com.evmeto.message.widget.FrameLayoutWithImmListener;
import com.evmeto.message.widget.LoadMoreRecyclerView;
import com.evmeto.message.widget.searchview.SearchHeadView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity implements BaseAdater.OnItemEventListener, SearchView, SearchHeadView.OnSearchListener {
    /**
     * Backing list for the adapter and the index source for item taps; each result clears it
     * before adding, so results replace rather than accumulate.
     */
    private List<SearchUser> mList;

    private SearchPresenter mSearchPresenter;
    private LoadMoreRecyclerView mRecyclerView;
    private LinearLayout mLlNoData;
    private FrameLayoutWithImmListener mFlSearch;
    private SearchHeadView mSearchHeaderView;
    private SearchAdapter mSearchAdapter;
    private List<String> mHistoryList;
    /**
     * Stays true until 200 ms after initView, so keyboard callbacks fired while the layout first
     * settles do not toggle the history panel.
     */
    private boolean isFirst = true;
    //是否需要搜索
    private boolean isNeedQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.im_activity_search);
        setActivityIn(1);
        setStatusBarImmerse(this);
    }


    @Override
    protected void initLocalData() {
        // initView reads mHistoryList, so this method must have run before it or the history
        // refresh and panel check would fail.
        mList = new ArrayList<>();
        mHistoryList = new ArrayList<>();
        mSearchPresenter = new SearchPresenter();
        mSearchPresenter.attachActivity(this);
        //查询本地该用户的搜索历史
        mHistoryList.addAll(mSearchPresenter.querySearchHistory(5));
    }

    @Override
    protected void initView() {
        mLlNoData = ((LinearLayout) findViewById(R.id.ll_no_data));
        ((ImageView) findViewById(R.id.iv_load_nodata)).setBackground(getResources().getDrawable(R.drawable.im_nodata));
        ((TextView) findViewById(R.id.tv_load_nodata)).setText(getResources().getString(R.string.im_search_no_friend));
        ((TextView) findViewById(R.id.tv_load_nodata_description)).setText(getResources().getString(R.string.im_search_change));
        findViewById(R.id.tv_load_nodata_button).setVisibility(View.GONE);
        mSearchHeaderView = (SearchHeadView) findViewById(R.id.view_search_header);
        //搜索历史
        mSearchHeaderView.refresh(mHistoryList);
        mFlSearch = (FrameLayoutWithImmListener) findViewById(R.id.fl_search);
        mRecyclerView = (LoadMoreRecyclerView) findViewById(R.id.rv_search);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSearchAdapter = new SearchAdapter();
        mSearchAdapter.setLoadMoreEnable(true);
        mRecyclerView.setAdapter(mSearchAdapter);
        // The background panel is visible only when no history came back; with 0 entries it is
        // VISIBLE, with any entries it is GONE.
        mSearchHeaderView.mSearchBg.setVisibility(mHistoryList.size() > 0 ? View.GONE : View.VISIBLE);

        //初始化阶段忽略键盘显示/隐藏的回调
        Handler handler = new Handler(getMainLooper());
        // The delay is counted from initView, so both keyboard callbacks drop any event in the
        // first 200 ms after the views are built.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isFirst = false;
            }
        }, 200);
    }

    @Override
    protected void initListener() {
        //同输入模糊查询
        mSearchHeaderView.setOnSearchListener(this);
        //点击查看个人信息
        mSearchAdapter.setOnItemEventListener(this);
        // Showing the keyboard brings the panel back only while no results are listed, so an
        // existing result list stays visible; hiding the keyboard always removes the panel once
        // isFirst has cleared.
        mFlSearch.setOnImmListener(new FrameLayoutWithImmListener.ImmChangeListener() {
            @Override
            public void onShow() {
                //如果数据为空，显示搜索历史记录
                if (!isFirst && mList.size() <= 0) {
                    mSearchHeaderView.showSearchBg();
                }
            }

            @Override
            public void onHide() {
                if (!isFirst) {
                    mSearchHeaderView.hideSearchBg();
                }
            }
        });
        //触摸列表时隐藏软键盘
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Util.hideSoftInput(v);
                // Returning false leaves the event to the list, so it still scrolls and delivers
                // clicks after the keyboard is hidden.
                return false;
            }
        });
    }

    @Override
    public void onSearchSuccess(List<SearchUser> searchUsers) {
        // Results replace the old list, the adapter's load is marked ended, and an empty result
        // shows the no-data layout instead.
        mList.clear();
        mList.addAll(searchUsers);
        mSearchAdapter.setLoadEnd(true);
        mSearchAdapter.refreshData(mList);
        mSearchHeaderView.hideSearchBg();
        mLlNoData.setVisibility(mList.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onSearchFail() {
        // On failure the previous results are cleared, while the no-data layout keeps whatever
        // visibility it had.
        mList.clear();
        mSearchAdapter.refreshData(mList);
        ToastUtil.showMessage(getString(R.string.im_load_fail));
    }

    @Override
    public void onItemEvent(final int position, int flag) {
        //跳转到个人信息界面
        if (flag == 1) {
            // The index is position - 1, so adapter position 1 opens mList.get(0); the 100 ms
            // delay lets the keyboard start closing first, and mList is read when the runnable
            // runs, not when tapped.
            Util.hideSoftInput(mSearchHeaderView);
            //点击该条条目时，延迟跳转
            Handler handler = new Handler(getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FriendAddedActivity.start(SearchActivity.this, mList.get(position - 1).fid);
                }
            }, 100);
        }
    }

    @Override
    public void onTouch() {
    }

    @Override
    public void onSearch(String key) {
        isNeedQuery = true;
        // Offline, no query is sent and the old results stay, but the keyword is still saved to
        // history below.
        if(SystemUtil.isNetworkConnected(this)){
            // The adapter gets the key before the request, so it already holds it when
            // onSearchSuccess refreshes the rows.
            mSearchAdapter.setSearchKey(key);
            Map<String,String> map = new HashMap<>();
            map.put("keyword",key);
            //进行模糊查询
            mSearchPresenter.doSearch(map);
        }else {
            ToastUtil.showMessage(getString(R.string.im_connect_error));
        }

        mSearchPresenter.refreshSearchHistory(key);
    }

    @Override
    public void onBack() {
        Util.hideSoftInput(mSearchHeaderView);
        //等待软键盘收起后再返回
        Handler handler = new Handler(getMainLooper());
        // The 200 ms wait gives the keyboard time to close before the activity finishes.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onBackPressed();
            }
        }, 200);

    }

    @Override
    public void onBackPressed() {
        // The exit transition uses flag 1, the same value initContentView passed to setActivityIn.
        super.onBackPressed();
        setActivityOut(1);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
