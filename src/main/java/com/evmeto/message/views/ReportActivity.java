/*
 * Reports another user, identified by the "fid" extra, for one or more of three reasons, and can
 * also unfriend that user. checks holds the three reason toggles and the delete-friend switch.
 * doReport validates the choice and, when the switch is on, shows a dialog first. Confirming calls
 * removeFriend, and its success or failure callback then runs report either way. Cancelling turns
 * the switch off and reports straight away. When removal succeeds, the local friend row, session
 * and messages for that user are cleared in onDestroy.
 */
package com.evmeto.message.views;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmeto.message.R;
import com.evmeto.message.bean.Friend;
import com.evmeto.message.data.DataManager;
import com.evmeto.message.presenter.ChatPresenter;
import com.evmeto.message.presenter.FriendListPresenter;
import com.evmeto.message.presenter.ReportPresenter;
import com.evmeto.message.presenter.iview.ReportView;
import com.evmeto.message.utils.DialogUtil;
import com.evmeto.message.utils.GsonUtil;
import com.evmeto.message.utils.SystemUtil;
import com.evmeto.message.utils.ToastUtil;
import com.evmeto.message.widget.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportActivity extends BaseActivity implements View.OnClickListener, ReportView {

    private ImageView ivBack;
    private RelativeLayout rlReportMessage;
    private RelativeLayout rlReportUnFriendly;
    private RelativeLayout rlReportHarass;
    private ImageView ivReportMessage;
    private ImageView ivReportUnFriendly;
    private ImageView ivReportHarass;
    private SwitchButton bt_delete;
    /**
     * Indexes 0 to 2 are the message, unfriendly and harass reasons. Index 3 mirrors the
     * delete-friend switch.
     */
    private boolean[] checks = new boolean[4];
    private ReportPresenter mReportPresenter;
    private String mFid;
    private Friend mFriend;
    private TextView tvReport;
    /**
     * Set only after a successful friend removal. It makes onDestroy clear the local records for
     * this user.
     */
    private boolean isDelete;
    /**
     * Report class from the "type" extra, defaulting to 1. Only class 2 reads and sends "content".
     */
    private int mClzss;
    private String mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityIn(1);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.im_activity_report);
        setStatusBarImmerse(this);
    }

    @Override
    protected void initLocalData() {
        mReportPresenter = new ReportPresenter();
        mReportPresenter.attachActivity(this);
        mFid = getIntent().getStringExtra("fid");
        mClzss = getIntent().getIntExtra("type", 1);
        if (mClzss == 2) {
            mContent = getIntent().getStringExtra("content");
        }
        mFriend = FriendListPresenter.getInstance().queryFriendInfo(mFid);
    }

    @Override
    protected void initView() {
        TextView title = (TextView) findViewById(R.id.tv_head_nv_title);
        title.setText(getString(R.string.im_report_user));
        ivBack = (ImageView) findViewById(R.id.iv_head_nv_left);
        // The delete-friend row is shown only when the reported user is found among friends.
        findViewById(R.id.rl_delete_friend).setVisibility(mFriend != null ? View.VISIBLE : View.GONE);
        rlReportMessage = (RelativeLayout) findViewById(R.id.rl_report_message);
        rlReportUnFriendly = (RelativeLayout) findViewById(R.id.rl_report_unfriendly);
        rlReportHarass = (RelativeLayout) findViewById(R.id.rl_report_harass);
        ivReportMessage = (ImageView) findViewById(R.id.iv_report_message);
        ivReportUnFriendly = (ImageView) findViewById(R.id.iv_report_unfriendly);
        ivReportHarass = (ImageView) findViewById(R.id.iv_report_harass);
        bt_delete = (SwitchButton) findViewById(R.id.switch_delete_friend);
        tvReport = (TextView) findViewById(R.id.tv_report);
    }

    @Override
    protected void initListener() {
        rlReportMessage.setOnClickListener(this);
        rlReportUnFriendly.setOnClickListener(this);
        rlReportHarass.setOnClickListener(this);
        tvReport.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        bt_delete.setOnSwitchStateChangeListener(new SwitchButton.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(View v, boolean isChecked) {
                checks[3] = isChecked;
            }
        });
    }

    private void doReport() {
        // Checks run in order: at least one reason, then network, then whether the delete switch
        // asks for the confirmation dialog.
        if (!canReport()) {
            ToastUtil.showMessage(getString(R.string.im_choose_report_reason));
        } else if (!SystemUtil.isNetworkConnected(this)) {
            ToastUtil.showMessage(getString(R.string.im_connect_error));
        } else if (checks[3]) {
            showDialog();
        } else {
            showRequestLoading();
            report();
        }
    }

    private void report() {
        Map<String, String> maps = new HashMap<>();
        // Concatenating with "" turns a null fid into the text "null" rather than leaving a null
        // value in the map.
        maps.put("dst_uid", mFid + "");
        maps.put("type", getReportIds());
        maps.put("class", "" + mClzss);
        if (mClzss == 2) {
            // A missing or empty content is sent as an empty string.
            maps.put("content", TextUtils.isEmpty(mContent) ? "" : mContent);
        }
        mReportPresenter.reportUser(maps);
    }

    private void removeFriend() {
        Map<String, String> maps = new HashMap<>();
        maps.put("dst_uid", mFid + "");
        mReportPresenter.removeFriend(maps);
    }

    private void showDialog() {
        DialogUtil.showRemoveFriendDialog(this, getString(R.string.im_prompt), getString(R.string.im_confirm_delete_friend), getString(R.string.im_lift_friend), getString(R.string.im_cancle),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The loading indicator is shown for either button, because both paths go
                        // on to a network request.
                        showRequestLoading();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            removeFriend();
                        } else {
                            // The switch is turned back off to match, so a later submit does not
                            // ask for confirmation again.
                            checks[3] = false;
                            bt_delete.setOn(checks[3]);
                            report();
                        }
                    }
                });
    }

    // the last entry of checks is the delete-friend switch, not a report reason
    private boolean canReport() {
        boolean canReport = false;
        for (int i = 0; i < checks.length - 1; i++) {
            if (checks[i]) {
                canReport = true;
                break;
            }
        }

        return canReport;
    }

    /**
     * Indexes 0 to 2 become reason ids 1 to 3. Checking the first and third reason gives the JSON
     * text [1,3].
     */
    private String getReportIds() {
        List<Integer> repostIds = new ArrayList<>();
        for (int i = 0; i < checks.length - 1; i++) {
            if (checks[i]) {
                repostIds.add(i + 1);
            }
        }
        return GsonUtil.getINSTANCE().getGson().toJson(repostIds);
    }

    @Override
    public void onReportSuccess() {
        hideRequestLoading();
        ToastUtil.showMessage(getString(R.string.im_report_success));
        // Returning closes the screen, and any pending local deletion then runs in onDestroy.
        onBackPressed();
    }

    @Override
    public void onReportFail() {
        hideRequestLoading();
    }

    @Override
    public void onRemoveSuccess() {
        isDelete = true;
        // Result code 2 tells the caller the friend was removed.
        setResult(2, new Intent());
        report();
    }

    @Override
    public void onRemoveFail() {
        ToastUtil.showMessage(getString(R.string.im_delete_friend_fail));
        // A failed removal still sends the report, so the report does not depend on the removal.
        report();
    }

    @Override
    public void onClick(View v) {
        if (isRepeatClick()) {
            return;
        }

        int i = v.getId();
        if (i == R.id.iv_head_nv_left) {
            onBackPressed();

        } else if (i == R.id.rl_report_message) {
            checks[0] = !checks[0];
            setImageCheck(ivReportMessage, checks[0]);

        } else if (i == R.id.rl_report_unfriendly) {
            checks[1] = !checks[1];
            setImageCheck(ivReportUnFriendly, checks[1]);

        } else if (i == R.id.rl_report_harass) {
            checks[2] = !checks[2];
            setImageCheck(ivReportHarass, checks[2]);

        } else if (i == R.id.tv_report) {
            doReport();

        }
    }

    private void setImageCheck(ImageView iv, boolean isCheck) {
        int resId = isCheck ? R.drawable.im_report_checked : R.drawable.im_report_unchecked;
        iv.setBackgroundResource(resId);
    }

    /**
     * Without a "type" extra, initLocalData falls back to class 1.
     */
    public static void start(Context context, String fid) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("fid", fid);
        context.startActivity(intent);
    }

    public static void start(Context context, String fid, int type, String content) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("fid", fid);
        intent.putExtra("type", type);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    private void deleteSession() {
        Uri sessionUri = DataManager.getDatabaseHelper().getMainMessageUri();
        String uid = DataManager.getSharePrefreshHelper().getString("uid");
        String[] selectionArgs = new String[2];
        selectionArgs[0] = uid + "";
        selectionArgs[1] = mFid + "";
        ContentValues values = new ContentValues();
        // The session row is only flagged as deleted with its count reset to 0, not removed.
        values.put("isDelete", 1);
        values.put("count", 0);
        int updateSuccess = DataManager.getDatabaseHelper().update(sessionUri, values, "uid = ? and fid = ?", selectionArgs);
        // The chat-list request is made only when at least one session row matched. The change
        // notification is sent either way.
        if (updateSuccess > 0) {
            Map<String, String> maps = new HashMap<>();
            maps.put("dst_uid", mFid);
            maps.put("msg_id", "0");
            maps.put("inc_msg_id", "1");
            maps.put("num", "15");
            new ChatPresenter(mFid).getChatList(maps, false);
        }
        DataManager.getDatabaseHelper().notifyChange(sessionUri);
    }

    private void deleteFriend() {
        Uri friendUri = DataManager.getDatabaseHelper().getFriendUri();
        String uid = DataManager.getSharePrefreshHelper().getString("uid");
        String[] selectionArgs = new String[2];
        selectionArgs[0] = uid;
        selectionArgs[1] = mFid;
        DataManager.getDatabaseHelper().delete(friendUri, "uid = ? and fid = ?", selectionArgs);
        DataManager.getDatabaseHelper().notifyChange(friendUri);
    }

    private void deleteMessage() {
        Uri messageUri = DataManager.getDatabaseHelper().getMessageUri();
        String uid = DataManager.getSharePrefreshHelper().getString("uid");
        // Matches messages in both directions, owner to friend and friend to owner, so the whole
        // conversation is removed.
        String whereClause = "(uid = ? and fid = ?) or (uid = ? and fid = ?)";
        String[] selectionArgs = new String[4];
        selectionArgs[0] = uid;
        selectionArgs[1] = mFid;
        selectionArgs[2] = mFid;
        selectionArgs[3] = uid;
        DataManager.getDatabaseHelper().delete(messageUri, whereClause, selectionArgs);
        DataManager.getDatabaseHelper().notifyChange(messageUri);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setActivityOut(1);
    }

    @Override
    protected void onDestroy() {
        // The local cleanup runs here only when onRemoveSuccess has set isDelete.
        if (isDelete) {
            deleteFriend();
            deleteSession();
            deleteMessage();
        }
        super.onDestroy();
    }
}
