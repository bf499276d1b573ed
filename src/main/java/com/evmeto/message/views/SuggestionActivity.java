/*
 * Collects free-text feedback capped at 400 characters and submits it through the presenter. The
 * text watcher cuts input past the cap in onTextChanged, then afterTextChanged recolours the send
 * label and redraws the counter. Sending trims the text, rejects it if empty, shows a loading
 * state and posts type 1 with the content; commitSuccess or commitFail hides the loading and opens
 * a dialog that either leaves the screen on dismiss or offers a retry. The startFlag extra chosen
 * by the caller selects both the enter and exit transitions.
 */
package com.evmeto.message.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmeto.message.R;
import com.evmeto.message.presenter.SuggestionPresenter;
import com.evmeto.message.presenter.iview.SuggestionView;
import com.evmeto.message.utils.DialogUtil;
import com.evmeto.message.utils.ToastUtil;
import com.evmeto.message.utils.Util;

import java.util.HashMap;
import java.util.Map;

public class SuggestionActivity extends BaseActivity implements TextWatcher,View.OnClickListener , SuggestionView{
    private SuggestionPresenter mSuggestionPresenter;
    private ImageView mBack;
    private TextView mTitle,mCommit,mCount;
    private EditText mEdittext;
    /**
     * Maximum characters kept; onTextChanged's setSelection(400) repeats the same number as a
     * literal, so both must change together.
     */
    private int SUGGESTION_MAX_COUNT = 400;
    /**
     * Read once in initContentView and passed to both setActivityIn and setActivityOut; it is 0
     * when the caller sets no extra.
     */
    private int mStartFlag;

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.im_activity_suggestion);
        mStartFlag = getIntent().getIntExtra("startFlag", 0);
        setActivityIn(mStartFlag);
        setStatusBarImmerse(this);
    }

    @Override
    protected void initLocalData() {
        mSuggestionPresenter = new SuggestionPresenter();
        mSuggestionPresenter.attachActivity(this);
    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.iv_head_nv_left);
        mTitle = (TextView) findViewById(R.id.tv_head_nv_title);
        mTitle.setText(getString(R.string.im_feedback));
        mCommit = (TextView) findViewById(R.id.tv_head_nav_right);
        mCommit.setText(R.string.im_send);
        mCommit.setTextColor(getResources().getColor(R.color.im_orange_ffb080));
        mCommit.setVisibility(View.VISIBLE);
        mEdittext = (EditText) findViewById(R.id.et_suggestion);
        Util.setEmojiFilter(mEdittext);
        mCount = (TextView) findViewById(R.id.tv_suggestion_content_count);
        String countString = String.format(getString(R.string.im_suggestion_count_limit),0);
        // The span covers everything but the last seven characters of the formatted text; for a
        // 15-character string, characters 0 to 7 get the orange colour.
        setSpanText(mCount,0,countString.length() -7, countString);
        //进入界面弹出软件盘
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Util.showSoftInput(mEdittext);
            }
        },300);
    }


    @Override
    protected void initListener() {
        mBack.setOnClickListener(this);
        mCommit.setOnClickListener(this);
        mEdittext.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        //点击返回
        if (id == R.id.iv_head_nv_left) {
            // The keyboard is hidden first and the exit waits 200 ms so it can close before the
            // screen goes.
            Util.hideSoftInput(mEdittext);
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    onBackPressed();
                }
            }, 200);
        } else if (id == R.id.tv_head_nav_right) {
            onCommit();
        }
    }

    private void onCommit() {
        // Because of the trim, text of only spaces counts as empty and is rejected with the toast.
        String suggestion = mEdittext.getText().toString().trim();
        if (TextUtils.isEmpty(suggestion)) {
            ToastUtil.showMessage("意见反馈不能为空");
        } else {
            showRequestLoading();
            Map<String, String> map = new HashMap<>();
            // Every submission from this screen is sent with type 1.
            map.put("type","1");
            map.put("content",suggestion);
            mSuggestionPresenter.onCommit(map);
            // Loading is shown before the request and removed in both commitSuccess and
            // commitFail.
            Util.hideSoftInput(mEdittext);
        }
    }

    @Override
    public void commitSuccess() {
        hideRequestLoading();
        showNoNetDialog(1);

    }

    @Override
    public void commitFail() {
        hideRequestLoading();
        showNoNetDialog(0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Replacing the text re-enters this watcher, but the new length is exactly 400, so the
        // branch does not fire again; pasting up to 405 characters keeps the first 400, puts the
        // cursor at the end and shows the limit toast.
        if (s.length() > SUGGESTION_MAX_COUNT){
            mEdittext.setText(s.toString().substring(0, SUGGESTION_MAX_COUNT));
            mEdittext.setSelection(400);
            ToastUtil.showMessage(String.format(getString(R.string.im_input_count_limit), SUGGESTION_MAX_COUNT));
        }

    }

    /**
     * Reads the edit text's content rather than s; empty makes the send label orange, any text
     * makes it white, and the counter is reformatted with the new length.
     */
    @Override
    public void afterTextChanged(Editable s) {
        //根据输入是否为空设置发送按钮颜色
        mCommit.setTextColor(getResources().getColor(TextUtils.isEmpty(mEdittext.getText()) ?
                R.color.im_orange_ffb080 : R.color.im_white));
        String countString = String.format(getString(R.string.im_suggestion_count_limit), mEdittext.getText().length());
        setSpanText(mCount ,0,countString.length() -7, countString);
    }

    /**
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at either edge,
     * and end is exclusive.
     */
    private void setSpanText(TextView tv, int start, int end ,String sourceText){
        SpannableString ss = new SpannableString(sourceText);
        //设置文字的前景色
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.im_orange_ff7700)),start , end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(ss);
    }
    /**
     * type 0 is the failure dialog with retry and cancel labels; type 1 is the success dialog with
     * an OK label and an empty cancel label.
     */
    private void showNoNetDialog(final int type) {
        DialogUtil.showCommitDialog(this,type == 0 ? getString(R.string.im_netoff_try_again):getString(R.string.im_commit_success),
                type == 0 ? getString(R.string.im_try_again_confirm):getString(R.string.im_dialog_ok)
                , type == 0 ?  getString(R.string.im_dialog_cancle):"",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Retry resubmits whatever is still in the edit text, which the failed
                            // attempt left in place.
                            if (type == 0) {
                                onCommit();
                            }
                        }
                    }
                }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Only the success dialog closes the screen, 200 ms after dismissal; dismissing
                // the failure dialog keeps the user here with the text intact.
                if (type == 1){
                    new Handler(getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onBackPressed();
                        }
                    }, 200);
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // The exit transition uses the same flag that chose the enter transition.
        super.onBackPressed();
        setActivityOut(mStartFlag);
    }

    public static void start(Context context, int flag) {
        Intent intent = new Intent(context, SuggestionActivity.class);
        intent.putExtra("startFlag", flag);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
