/*
 * Shows the user's settings and sends back only the anti-harassment switch. On start it requests
 * the config for the stored uid; the success callback saves the value in shared preferences under
 * the uid, keeps the config as a baseline and sets the switch. Toggling the switch only updates
 * mIsAntiHarass; nothing is sent until back is pressed, when commitSetting compares with the
 * baseline and posts only a real change, and a successful commit writes the new value to
 * preferences.
 */
package com.evmeto.message.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmeto.message.R;
import com.evmeto.message.bean.SettingConfig;
import com.evmeto.message.data.DataManager;
import com.evmeto.message.presenter.SettingPresenter;
import com.evmeto.message.presenter.iview.SettingView;
import com.evmeto.message.utils.ToastUtil;
import com.evmeto.message.widget.SwitchButton;

import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends BaseActivity implements View.OnClickListener, SettingView, SwitchButton.OnSwitchStateChangeListener {

    private ImageView mBack;
    private RelativeLayout mFeedBack;
    private SwitchButton mSwitchAntiHarass, mSwitchReceiveApply, mSwitchReceiveMessage;
    private SettingPresenter mSettingPresenter;
    /**
     * Baseline from the last fetch; it starts as a fresh SettingConfig so commitSetting has
     * something to compare even if the fetch failed.
     */
    private SettingConfig mSettingConfig;
    /**
     * Current switch state, set by onSwitchStateChange and by the fetch result, and compared with
     * the baseline on leaving.
     */
    private boolean mIsAntiHarass;
    private String mUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLocalData() {
        mUid = DataManager.getSharePrefreshHelper().getString("uid");
        mSettingConfig = new SettingConfig();
        mSettingPresenter = new SettingPresenter();
        mSettingPresenter.attachActivity(this);
    }

    @Override
    protected void initData() {
        getSettingData();
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.im_activity_setting);
        setActivityIn(1);
        setStatusBarImmerse(this);
    }

    @Override
    protected void initView() {

        ((TextView) findViewById(R.id.tv_head_nv_title)).setText(getString(R.string.im_setting));
        mBack = ((ImageView) findViewById(R.id.iv_head_nv_left));
        mSwitchAntiHarass = ((SwitchButton) findViewById(R.id.switch_anti_harass));
        mSwitchReceiveMessage = ((SwitchButton) findViewById(R.id.switch_receive_message));
        mSwitchReceiveApply = ((SwitchButton) findViewById(R.id.switch_receive_apply));
        mFeedBack = ((RelativeLayout) findViewById(R.id.rl_feedback));
    }


    @Override
    protected void initListener() {
        mBack.setOnClickListener(this);
        mSwitchAntiHarass.setOnSwitchStateChangeListener(this);
        mSwitchReceiveApply.setOnSwitchStateChangeListener(this);
        mSwitchReceiveMessage.setOnSwitchStateChangeListener(this);
        mFeedBack.setOnClickListener(this);
    }

    /**
     * 获取设置信息
     */
    private void getSettingData() {
        Map<String, String> map = new HashMap<>();
        // A missing uid is sent as an empty string rather than null.
        map.put("dst_uid", mUid == null ? "" : mUid);
        mSettingPresenter.getSetting(map);
    }

    /**
     * 提交更改数据
     */
    private void commitSetting() {
        // Example: fetched false, switched on, then off again leaves mIsAntiHarass false, equal to
        // the baseline, so no request is made.
        if (mIsAntiHarass != mSettingConfig.anti_harassment) {
            Map<String, String> map = new HashMap<>();
            // The boolean is sent as the text true or false.
            map.put("anti_harassment", mIsAntiHarass + "");
            mSettingPresenter.commitSetting(map);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_head_nv_left) {
            onBackPressed();
        } else if (id == R.id.rl_feedback) {
            SuggestionActivity.start(SettingActivity.this, 0);
        }
    }

    //初始获取接口数据
    @Override
    public void getSettingSuccess(SettingConfig info) {
        // The preference key is the uid itself, the same key commitSettingSuccess later
        // overwrites.
        DataManager.getSharePrefreshHelper().setBoolean("" + mUid, info.anti_harassment);
        mSettingConfig = info;
        mIsAntiHarass = mSettingConfig.anti_harassment;
        mSwitchAntiHarass.setOn(mSettingConfig.anti_harassment, true);
    }

    @Override
    public void getSettingFail() {
        ToastUtil.showMessage(getString(R.string.im_get_setting_fail));

    }

    @Override
    public void commitSettingSuccess(SettingConfig info) {
        // Stores the local switch state rather than the returned info, and only once the commit
        // has succeeded.
        DataManager.getSharePrefreshHelper().setBoolean("" + mUid, mIsAntiHarass);
    }

    @Override
    public void commitSettingFail() {

    }


    @Override
    public void onSwitchStateChange(View view, final boolean isOn) {
        if (view.getId() == R.id.switch_anti_harass) {
            mIsAntiHarass = isOn;
        }
    }


    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Running commitSetting here means a change is sent whenever the user leaves through back,
        // including the header arrow, which calls onBackPressed.
        commitSetting();
        super.onBackPressed();
        setActivityOut(1);
    }
}
