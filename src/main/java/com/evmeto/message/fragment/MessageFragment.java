/*
 * Shows the user's conversation list from the local message table. It refreshes that table over
 * the network on first load and on pull, and sends taps on each row to the matching screen.
 * queryDbData fills mList from MessagePresenter. A content observer on the main message URI calls
 * queryDbData again through MainMessageHandler when the table changes, while the network callbacks
 * only stop the loading indicators. The observer lives from initView to onDestroyView, where the
 * unread count is also posted.
 */
package com.evmeto.message.fragment;

import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmeto.message.Message;
import com.evmeto.message.R;
import com.evmeto.message.adapter.BaseAdater;
import com.evmeto.message.adapter.MessageAdapter;
import com.evmeto.message.bean.MainMessage;
import com.evmeto.message.bean.NewMessage;
import com.evmeto.message.data.DataManager;
import com.evmeto.message.data.database.observer.MainMessageObserver;
import com.evmeto.message.presenter.MessagePresenter;
import com.evmeto.message.presenter.iview.MessageView;
import com.evmeto.message.utils.GsonUtil;
import com.evmeto.message.views.BaseActivity;
import com.evmeto.message.views.ChatActivity;
import com.evmeto.message.views.FriendApplyActivity;
import com.evmeto.message.views.MailActivity;
import com.evmeto.message.views.MessageActivity;
import com.evmeto.message.views.ReportActivity;
import com.evmeto.message.widget.SwipeLoadMoreRecyclerView;
import com.evmeto.message.widget.refreshview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageFragment extends BaseFragment implements BaseAdater.OnItemEventListener, MessageView,
        PullToRefreshLayout.OnPullListener {
    public SwipeLoadMoreRecyclerView mRecyclerView;
    private PullToRefreshLayout mRefreshLayout;

    private MessageAdapter mRecyclerAdapter;
    private List<NewMessage> mList;
    private LinearLayout mNoData;
    private MainMessageObserver mMessageObserver;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.im_fragement_messsage, null);
    }

    @Override
    protected void initView(View view) {
        initNoDataView(view);
        mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_layout_message);
        mRecyclerView = (SwipeLoadMoreRecyclerView) view.findViewById(R.id.recycler_view_main);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerAdapter = new MessageAdapter();
        mRecyclerAdapter.setLoadMoreEnable(false);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        registerObserver();
    }

    private void initNoDataView(View view) {
        mNoData = (LinearLayout) view.findViewById(R.id.ll_no_data);
        view.findViewById(R.id.tv_load_nodata_button).setVisibility(View.GONE);
        TextView textView = (TextView) view.findViewById(R.id.tv_load_nodata);
        textView.setText(getResources().getString(R.string.im_no_message));
        TextView textView1 = (TextView) view.findViewById(R.id.tv_load_nodata_description);
        textView1.setText(getResources().getString(R.string.im_goto_chat));
    }

    @Override
    protected void initLocalData() {
        MessagePresenter.getInstance().attachActivity(this);
        mList = new ArrayList<>();
    }

    @Override
    protected void initListener() {
        mRefreshLayout.setOnPullListener(this);
        mRecyclerAdapter.setOnItemEventListener(this);
    }

    @Override
    protected void initData() {
        ((MessageActivity) mActivity).showLoading();
        queryDbData();
        getData();
    }

    /**
     * 获取消息数据
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        // This local list shadows the mList field; it is serialized to a JSON array of the three
        // type codes, ["1","2","3"], and sent as the type parameter.
        List<String> mList = new ArrayList<>();
        mList.add("1");
        mList.add("2");
        mList.add("3");
        String json = GsonUtil.getINSTANCE().getGson().toJson(mList);
        params.put("type", json);
        MessagePresenter.getInstance().getData(params);
    }

    @Override
    public void onGetDataSuccess(MainMessage message) {
        ((MessageActivity) mActivity).hideLoading();
        mRefreshLayout.refreshFinish(0);
    }

    @Override
    public void onGetDataFail() {
        ((MessageActivity) mActivity).hideLoading();
        mRefreshLayout.refreshFinish(1);
    }

    @Override
    public void onDeleteSuccess(int position) {
        // Removes by index, so position must still match mList as it was when the row event was
        // raised; the empty view is then checked again in case the last row went.
        mList.remove(position);
        mRecyclerAdapter.notifyItemRemoved(position);
        showNoDataView();
    }

    @Override
    public void onDeleteFail() {

    }

    @Override
    public void setLoadEnd(boolean isLoadFinish) {
        mRecyclerAdapter.setLoadEnd(isLoadFinish);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        getData();
    }

    public void queryDbData() {
        mList.clear();
        mList.addAll(MessagePresenter.getInstance().queryDatabaseData());
        // Replaces the contents of the existing list rather than the reference, then hands that
        // same list to the adapter.
        mRecyclerAdapter.refreshData(mList);
        showNoDataView();
    }

    private void showNoDataView() {
        // An empty list gets a white background behind the no-data view; a list with rows gets the
        // gray one.
        mRecyclerView.setBackground(getResources().getDrawable(mList.size() == 0 ? R.color.im_white : R.color.im_gray_f6f6f6));
        mNoData.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemEvent(int position, int type) {
        // Events are handled only when the host's isRepeatClick returns false.
        if (!((BaseActivity) mActivity).isRepeatClick()) {
            if (type == 0) {
                NewMessage mNewMessage = mList.get(position);
                // Type 0 opens a row: fid -1 goes to FriendApplyActivity, -2 to MailActivity, and
                // any other fid to a chat, whose friend info is also updated.
                if (("-1").equals(mNewMessage.fid)) {
                    FriendApplyActivity.start(mActivity);
                } else if (("-2").equals(mNewMessage.fid)) {
                    MailActivity.start(mActivity);
                } else {
                    ChatActivity.start(mActivity, mNewMessage.fid + "");
                    MessagePresenter.getInstance().updateFriendInfo(mNewMessage);
                }
            } else if (type == 1) {
                // Type 1 passes the row and its position to changeState; type 2 opens a report for
                // the row's fid, and other types are ignored.
                MessagePresenter.getInstance().changeState(mList.get(position), position);
            } else if (type == 2) {
                ReportActivity.start(mActivity, mList.get(position).fid);
            }
        }
    }

    private void registerObserver() {
        Uri uri = DataManager.getDatabaseHelper().getMainMessageUri();
        mMessageObserver = new MainMessageObserver(new MainMessageHandler());
        // Passing false for notifyForDescendants limits notifications to the main message URI
        // itself.
        mActivity.getContentResolver().registerContentObserver(uri, false, mMessageObserver);
    }

    @Override
    public void onDestroyView() {
        if (mMessageObserver != null) {
            mActivity.getContentResolver().unregisterContentObserver(mMessageObserver);
        }
        // After the observer is removed, the presenter's unread count is posted through this
        // package's Message class, not android.os.Message.
        Message.postMsgUnReadCount(MessagePresenter.getInstance().getUnReadCount());
        super.onDestroyView();
    }

    //监听消息表的变化
    class MainMessageHandler extends Handler {
        /**
         * Created in initView with the no-argument Handler constructor, so it is tied to that
         * thread's Looper and queryDbData runs there; android.os.Message is written out in full
         * because Message is imported from this package.
         */
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                //重新获取消息表数据
                queryDbData();
            }
        }
    }

}
