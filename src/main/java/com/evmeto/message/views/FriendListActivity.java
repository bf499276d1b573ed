/*
 * Hosts the friend list screen: it sets up the title bar, swaps a FriendListFragment into
 * fl_friendlist_container, and routes the back arrow to onBackPressed and the right nav button to
 * SearchActivity.
 */
package com.evmeto.message.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmeto.message.R;
import com.evmeto.message.fragment.FriendListFragment;

/**
 * 好友列表activity
 */
public class FriendListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;            //返回键
    private RelativeLayout mNavRight;  //导航右键

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with setActivityOut(1), which runs after the back press.
        setActivityIn(1);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.im_activity_friend_list);
        setStatusBarImmerse(this);
    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.iv_head_nv_left);
        ((TextView) findViewById(R.id.tv_head_nv_title)).setText(getResources().getString(R.string.im_friend_list_title));
        mNavRight = (RelativeLayout) findViewById(R.id.rl_head_nav_right);
        ImageView imageView = (ImageView) findViewById(R.id.iv_head_nav_right);
        imageView.setImageResource(R.drawable.selector_friend_added);
        imageView.setVisibility(View.VISIBLE);

        // A new fragment is created each time initView runs; replace swaps out any fragment
        // already in the container rather than stacking another.
        addFragment(new FriendListFragment());
    }

    /**
     * 添加Fragment
     */
    private void addFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fl_friendlist_container, fragment);
        // Unlike commit, this does not throw IllegalStateException after the activity's state has
        // been saved, but the change can be lost if that state is later restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void initListener() {
        mBack.setOnClickListener(this);
        mNavRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        //防止重复点击
        if (isRepeatClick()) {
            return;
        }

        int id = view.getId();
        if (id == R.id.iv_head_nv_left) {   //退出
            onBackPressed();
        } else if (id == R.id.rl_head_nav_right) {  //添加好友
            SearchActivity.start(FriendListActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 启动FriendListActivity
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FriendListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The back handling runs first, then setActivityOut(1) matches the setActivityIn(1) from
        // onCreate.
        super.onBackPressed();
        setActivityOut(1);
    }

}
