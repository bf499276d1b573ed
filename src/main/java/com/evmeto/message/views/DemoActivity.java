/*
 * Sample screen that attaches a DemoPresenter in initLocalData and asks it for the friend list in
 * initData with fixed parameters. onReplySuccess receives the result and leaves it unused.
 */
package com.evmeto.message.views;

import android.os.Bundle;
import android.widget.TextView;

import com.evmeto.message.R;
import com.evmeto.message.bean.Chat;
import com.evmeto.message.presenter.DemoPresenter;
import com.evmeto.message.presenter.iview.DemoView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;

public class DemoActivity extends BaseActivity implements DemoView {
    private DemoPresenter mDemoPresenter;
    private Subscription mSubscribe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.im_activity_demo);
    }

    @Override
    protected void initLocalData() {
        mDemoPresenter = new DemoPresenter();
        mDemoPresenter.attachActivity(this);
    }

    /**
     * Does not call super.initView, so the base token error dialog is never built here. The three
     * text views are looked up but kept only as locals.
     */
    @Override
    protected void initView() {
        TextView tvItem1 = (TextView) findViewById(R.id.tv_friend_list_item1);
        TextView tvItem2 = (TextView) findViewById(R.id.tv_friend_list_item2);
        TextView tvItem3 = (TextView) findViewById(R.id.tv_friend_list_item3);
    }


    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // All parameters are sent as strings. The presenter is already attached, because
        // BaseActivity.onCreate runs initLocalData before initData.
        Map<String, String> params = new HashMap<>();
        params.put("content", "safsdf");
        params.put("is_follow", "1");
        params.put("qid", "524019601470818728");
        mDemoPresenter.getFriendList(params);
    }

    @Override
    protected void onDestroy() {
        // Only this class's own subscription is released here; super.onDestroy handles the base
        // subscriptions, the dialog and the activity count.
        if (mSubscribe != null) {
            mSubscribe.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onReplySuccess(List<Chat> result) {
    }
}
