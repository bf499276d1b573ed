/*
 * Chat screen for one contact whose id arrives as the "fid" extra. It hosts a ChatFragment given
 * the same id, shows an animated request indicator in place of the title while loading, and shows
 * an unread badge. The top-right button toggles a menu whose entries depend on whether the contact
 * is in the friend list. Its entries lead to a report screen or to a confirmed friend removal
 * through the fragment's presenter. A report result removes the fragment and closes the screen,
 * while other results are forwarded to the fragment.
 */
package com.evmeto.message.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmeto.message.R;
import com.evmeto.message.bean.Friend;
import com.evmeto.message.fragment.ChatFragment;
import com.evmeto.message.presenter.FriendListPresenter;
import com.evmeto.message.utils.DialogUtil;
import com.evmeto.message.utils.Util;
import com.evmeto.message.widget.FullDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天Activity
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

    /*是否请求添加朋友的的requestCode*/
    public static final int FRIEND_ADD_REQUEST_CODE = 0x0000001;
    /**
     * Request code used when starting the report screen.
     */
    public static final int REPORT_REQUEST_CODE = 0x0000002;
    private ChatFragment mChatFragment;
    private RelativeLayout mNavRight;
    public TextView mTitle;
    private String mFid;
    private ImageView mBack;
    //加载播放动画
    private ImageView mIvRequest;
    private LinearLayout mLlRequest;
    public AnimationDrawable mRequstDrawable;
    private int mPageNum = 1;
    private FullDialog mFullDialog;
    private Friend mFriend;
    private TextView mRedPoint;
    private int mUnReadCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContentView() {
        // Runs from BaseActivity.onCreate after the no-title feature request, so the layout is in
        // place before initView looks up its views.
        setContentView(R.layout.im_activity_chat);
        setStatusBarImmerse(this);
    }


    @Override
    protected void initLocalData() {
        // The id may be null if the extra is missing. It is passed on unchanged to the fragment,
        // the menu lookup and the report screen.
        mFid = getIntent().getStringExtra("fid");
    }

    @Override
    protected void initView() {
        // super builds the token error dialog when needed. The fragment is added only after the
        // views here exist, and mFid is already set by initLocalData.
        super.initView();
        mRedPoint = (TextView) findViewById(R.id.tv_red_point);
        mBack = (ImageView) findViewById(R.id.iv_head_nv_left);
        mTitle = (TextView) findViewById(R.id.tv_head_nv_title);
        mNavRight = (RelativeLayout) findViewById(R.id.rl_head_nav_right);
        mIvRequest = (ImageView) findViewById(R.id.iv_chat_request);
        mLlRequest = (LinearLayout) findViewById(R.id.ll_chat_request);
        ImageView ivNavRight = (ImageView) findViewById(R.id.iv_head_nav_right);
        ivNavRight.setImageResource(R.drawable.selector_chat_more);
        ivNavRight.setVisibility(View.VISIBLE);
        mChatFragment = new ChatFragment();
        addFragment(mChatFragment);
    }

    /**
     * 显示未读的聊天记录数目
     */
    public void showRedPoint(int count) {
        // Counts above 99 show "99+", so 5 shows "5" and 120 shows "99+"; zero or negative counts
        // hide the badge.
        if (count > 0) {
            mRedPoint.setVisibility(View.VISIBLE);
            mRedPoint.setText(count > 99 ? "99+" : "" + count);
        } else {
            mRedPoint.setVisibility(View.GONE);
        }
    }


    @Override
    protected void initListener() {
        mBack.setOnClickListener(this);
        mNavRight.setOnClickListener(this);
    }

    private void addFragment(Fragment chatFragment) {
        // The id goes in as the fragment's arguments. replace keeps a single fragment in the
        // container, and commitAllowingStateLoss lets the commit go through even after state has
        // been saved.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("fid", mFid);
        chatFragment.setArguments(bundle);
        transaction.replace(R.id.im_chat_fragment_container, chatFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void showLoading() {
        // Overrides the base loading view: the title gives way to the request layout. The
        // ImageView background must be an AnimationDrawable, or the cast fails.
        mTitle.setVisibility(View.GONE);
        mLlRequest.setVisibility(View.VISIBLE);
        mRequstDrawable = (AnimationDrawable) mIvRequest.getBackground();
        mRequstDrawable.start();
    }

    @Override
    public void hideLoading() {
        // The null check covers a hide that comes before any show has set the drawable.
        if (mRequstDrawable != null){
            mRequstDrawable.stop();
        }
        mLlRequest.setVisibility(View.GONE);
        mTitle.setVisibility(View.VISIBLE);
    }

    /**
     * 退出
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code, not the request code, is compared with REPORT_REQUEST_CODE. On a match,
        // the fragment in the container is removed and the screen finishes; every other result is
        // passed straight to mChatFragment.
        if (resultCode == REPORT_REQUEST_CODE) {
            //删掉该fragment
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Fragment fragment = fragmentManager.findFragmentById(R.id.im_chat_fragment_container);
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commitAllowingStateLoss();
            //退出Activity
            finish();
        } else {
            mChatFragment.onActivityResult(requestCode, resultCode, data);

        }
    }

    /**
     * 点击出发
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_head_nv_left) {
            // The back arrow hides the keyboard first, then runs onBackPressed on the main thread
            // 150 ms later. The right button opens or closes the menu.
            if (mChatFragment.mInputContent != null) {
                Util.hideSoftInput(mChatFragment.mInputContent);
            }
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onBackPressed();
                }
            }, 150);
        }
        if (id == R.id.rl_head_nav_right) {
            showFullDialog();
        }
    }

    private void showFullDialog() {
        // Works as a toggle: a showing menu is cancelled. Otherwise the friend is looked up again
        // so the menu matches the current friend list, and a new dialog is built each time.
        if (mFullDialog != null && mFullDialog.isShowing()) {
            mFullDialog.cancel();
        } else {
            mFriend = FriendListPresenter.getInstance().queryFriendInfo(mFid);
            // A null friend selects the no-friend menu array.
            String[] menus = getResources().getStringArray(null == mFriend ? R.array.im_chat_more_nofriend : R.array.im_chat_more);
            mFullDialog = new FullDialog(this, R.style.FullDialog, menus);
            mFullDialog.setOnSettingDialogItemClickListener(new FullDialog.SettingDialogItemClickListener() {
                @Override
                public void onSettingDialogItemClick(View view, int position) {
                    itemSelected(position);
                    mFullDialog.cancel();
                }
            });
            mFullDialog.setCanceledOnTouchOutside(true);
            mFullDialog.show();
        }
    }

    protected void itemSelected(int position) {
        // Position 0 opens the report screen with type 1. Position 1 asks for confirmation only
        // when the contact is a friend. The menu is cancelled on every path, and also by the click
        // listener that called this.
        if (position == 0) {//举报

            startReportForResult(mFid, 1);
        } else if (position == 1) {//删除联系人
            mFullDialog.cancel();
            if (mFriend != null) {
                View view = View.inflate(ChatActivity.this, R.layout.im_view_textview_dialog, null);
                TextView tvContentOne = (TextView) view.findViewById(R.id.im_tv_dialog_content_one);
                tvContentOne.setText(getResources().getString(R.string.im_delete_friend_title));
                TextView tvContentTwo = (TextView) view.findViewById(R.id.im_tv_dialog_content_two);
                tvContentTwo.setText(getResources().getString(R.string.im_delete_friend_content));
                DialogUtil.showViewDialog(this, view, getString(R.string.im_cancle), getString(R.string.im_delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the button reported as BUTTON_NEGATIVE removes the friend; any
                        // button dismisses the dialog.
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                //删除好友
                                removeFriend();
                                break;
                        }
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // Both buttons get 15 sp text in the orange colour inside the show
                        // listener, because AlertDialog buttons are available only once the dialog
                        // is shown.
                        Button negativeButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE);
                        negativeButton.setTextSize(15);
                        negativeButton.setTextColor(getResources().getColor(R.color.im_orange_ff7700));
                        Button positiveButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                        positiveButton.setTextSize(15);
                        positiveButton.setTextColor(getResources().getColor(R.color.im_orange_ff7700));
                    }
                }, true);

            }
        }
        mFullDialog.cancel();
    }


    /**
     * 删除好友
     */
    private void removeFriend() {
        Map<String, String> params = new HashMap<>();
        // A null mFid becomes the text "null" through string concatenation. Nothing is sent when
        // the fragment has no presenter yet.
        params.put("dst_uid", "" + mFid);
        if (mChatFragment.mChatPresenter != null) {
            mChatFragment.mChatPresenter.removeFriend(params);
        }
    }

    /**
     * 聊天页面入口
     */
    public static void start(Context con, String fid) {
        // FLAG_ACTIVITY_NEW_TASK lets callers start the chat from a non-activity context.
        Intent chatIntent = new Intent(con, ChatActivity.class);
        chatIntent.putExtra("fid", fid);
        chatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        con.startActivity(chatIntent);
    }


    public void startReportForResult(String fid, int type) {
        // The report screen gets the contact id and type, and its result comes back through
        // onActivityResult.
        Intent report = new Intent(ChatActivity.this, ReportActivity.class);
        report.putExtra("fid", fid);
        report.putExtra("type", type);
        startActivityForResult(report, REPORT_REQUEST_CODE);
    }

}
