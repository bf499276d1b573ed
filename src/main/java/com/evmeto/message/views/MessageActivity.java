/*
 * Hosts MessageFragment below a custom title bar that has back, friends and settings buttons. The
 * title bar swaps with a loading animation through showLoading and hideLoading. Tapping the title
 * twice within 800 ms scrolls the fragment's list back to position 0. Destroying the activity also
 * destroys the shared MessagePresenter instance.
 */
package com.evmeto.message.views;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evmeto.message.R;
import com.evmeto.message.fragment.MessageFragment;
import com.evmeto.message.presenter.MessagePresenter;

public class MessageActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private ImageView ivFriends;
    private ImageView ivSetting;
    private MessageFragment mMesssageFragment;
    private RelativeLayout mTitle;
    private LinearLayout mLlRequest;
    private ImageView mIvRequest;
    private AnimationDrawable mRequestDrawable;
    /**
     * Time of the last title tap in milliseconds. It starts at 0, so the first tap can never count
     * as a double tap.
     */
    private long mLastTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.im_activity_main);
        setStatusBarImmerse(this);
    }

    @Override
    protected void initView() {
        super.initView();
        ivBack = (ImageView) findViewById(R.id.iv_main_back);
        ivFriends = (ImageView) findViewById(R.id.iv_main_friend);
        ivSetting = (ImageView) findViewById(R.id.iv_main_setting);
        mTitle = (RelativeLayout) findViewById(R.id.rl_title);
        mLlRequest = (LinearLayout) findViewById(R.id.ll_chat_request);
        mIvRequest = (ImageView) findViewById(R.id.iv_chat_request);
        mMesssageFragment = new MessageFragment();
        addFragment(mMesssageFragment);
    }

    private void addFragment(Fragment fragment) {
        FragmentTransaction ftf = getSupportFragmentManager().beginTransaction();
        ftf.replace(R.id.fl_message_containter, fragment);
        // Commits even after the state has been saved, accepting that this replacement may be lost
        // if the activity is restored.
        ftf.commitAllowingStateLoss();
    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(this);
        ivFriends.setOnClickListener(this);
        ivSetting.setOnClickListener(this);
        mTitle.setOnClickListener(this);
    }

    @Override
    public void showLoading() {
        mTitle.setVisibility(View.GONE);
        mLlRequest.setVisibility(View.VISIBLE);
        mRequestDrawable = (AnimationDrawable) mIvRequest.getBackground();
        mRequestDrawable.start();
    }

    @Override
    public void hideLoading() {
        if (mRequestDrawable != null) {
            mRequestDrawable.stop();
        }
        mLlRequest.setVisibility(View.GONE);
        mTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Back and title taps are handled before the isRepeatClick check, so that check cannot
        // swallow the second tap of a double tap.
        if (i == R.id.iv_main_back) {
            onBackPressed();
        }

        // a double tap on the title scrolls the list back to the top
        if (i == R.id.rl_title) {
            // Taps at 1000 ms and 1500 ms differ by 500 ms, which is under 800, so the list
            // scrolls. The fragment's view may not exist yet, hence the null check.
            if ((System.currentTimeMillis() - mLastTime) < 800) {
                if (mMesssageFragment.mRecyclerView != null) {
                    mMesssageFragment.mRecyclerView.scrollToPosition(0);
                }
            }
            // Updated on every title tap, so each tap starts a new 800 ms window.
            mLastTime = System.currentTimeMillis();
        }

        if (isRepeatClick()) {
            return;
        }

        if (i == R.id.iv_main_setting) {
            SettingActivity.start(this);

        } else if (i == R.id.iv_main_friend) {
            FriendListActivity.start(this);

        }
    }


    @Override
    protected void onDestroy() {
        // Tears down the singleton presenter, so its state does not outlive this screen.
        MessagePresenter.getInstance().destory();
        super.onDestroy();
    }
}
