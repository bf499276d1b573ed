/*
 * Screen for sending a friend request with a short message to the user whose id arrives in the
 * "fid" extra. On load it shows a loading state and asks the presenter for the target's
 * anti-harassment setting. The success or failure callbacks then reveal the prompt, message box
 * and counter, and open the keyboard. Tapping send posts the request at once when anti-harassment
 * is off. When it is on, the screen first fetches the user's shark-fin count and shows a confirm
 * dialog, which either posts the request with dec_flag "1" or opens recharge. A failure code of
 * -1000 opens a retry dialog that re-runs the request named by a type tag.
 */
package com.evmeto.message.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmeto.message.Message;
import com.evmeto.message.R;
import com.evmeto.message.bean.LoginUser;
import com.evmeto.message.bean.SettingConfig;
import com.evmeto.message.presenter.FriendAddedPresenter;
import com.evmeto.message.presenter.iview.FriendAddedView;
import com.evmeto.message.utils.DialogUtil;
import com.evmeto.message.utils.ToastUtil;
import com.evmeto.message.utils.Util;
import com.evmeto.message.widget.FrameLayoutWithImmListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加好友页面
 */

public class FriendAddedActivity extends BaseActivity implements View.OnClickListener, FriendAddedView {
    private static final String TAG = FriendAddedActivity.class.getName();
    //创建该activity需要的常量
    private static final int FRIEND_ADDED_CONTENT_MAX_COUNT = 20;
    /**
     * Threshold for the fin dialog: a count below 2 (1.5 included, since the count is a float)
     * highlights the line and offers recharge, while 2 or more offers apply.
     */
    private static final int ADDED_SHARKFIN_COUNT = 2;

    //提交message 面板的
    private EditText mContent;
    /**
     * Shown while the soft keyboard is up and hidden when it goes down, through the listener set
     * in initView.
     */
    private TextView mContentCount;

    //toolbar
    private ImageView mBack;
    /**
     * The toolbar's right area acts as the send button and is wired in initListener.
     */
    private RelativeLayout mNavRight;

    //请求类型标记，网络失败后用来判断重试哪个请求
    private static final int FIN = 1;
    /**
     * Tags for networkDialog, which retries only FIN and SEND; a failed anti-harassment load goes
     * through networkFailDialog instead.
     */
    private static final int ANTIHRASS = 2;
    private static final int SEND = 3;

    //是否开启了反骚扰
    private boolean isAntiharassment;

    //是否已经测量过
    private boolean imageMeasured;

    private TextView mPrompt;
    private ImageView mStamp;
    /**
     * Last fetched fin count. If the very first fetch fails, it is still 0, so the dialog shown
     * from onFinFail offers recharge.
     */
    private float mSharkFinCount;
    /**
     * Only the value "ChatActivity" changes behaviour: it makes onAddFriendSuccess set result code
     * 1 before finishing.
     */
    private String mFrom;
    /**
     * Target user id, sent as dst_uid with both the anti-harassment query and the friend request.
     */
    private String mFid;
    /**
     * Used only to format the counter's initial value of 0 before any typing.
     */
    private int mTotalCount = 0;

    /**
     * Created in initLocalData; initData and every request helper rely on it already being
     * attached.
     */
    private FriendAddedPresenter mFriendAddedPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with setActivityOut(1) in onBackPressed.
        setActivityIn(1);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.im_activity_friend_added);
        setStatusBarImmerse(this);
    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.iv_head_nv_left);
        ((TextView) findViewById(R.id.tv_head_nv_title)).setText(getString(R.string.im_friend_added_title));
        mNavRight = (RelativeLayout) findViewById(R.id.rl_head_nav_right);
        TextView  mNavRightText = (TextView) findViewById(R.id.tv_head_nav_right);
        mNavRightText.setText(getResources().getString(R.string.im_friend_added_send));
        mNavRightText.setTextColor(getResources().getColor(R.color.im_white_fffefe));
        mNavRightText.setVisibility(View.VISIBLE);
        mNavRightText.clearFocus();

        mPrompt = (TextView) findViewById(R.id.tv_friend_prompt);
        // Stays hidden unless the anti-harassment lookup reports the feature as on.
        mPrompt.setVisibility(View.GONE);

        mContent = (EditText) findViewById(R.id.et_friend_content);
        // Kept invisible along with the counter until showLayout runs after the lookup.
        mContent.setVisibility(View.INVISIBLE);
        Util.setEmojiFilter(mContent);
        mContentCount = (TextView) findViewById(R.id.tv_friend_content_count);
        mContentCount.setVisibility(View.INVISIBLE);
        String text = String.format(getResources().getString(R.string.im_friend_added_content_count), mTotalCount);
        // Colours the formatted counter orange except for its last six characters.
        mContentCount.setText(setSpanText(0,text.length()-6,text));
        mContent.addTextChangedListener(new EditTextWatcher());
        //增加immlistener
        ((FrameLayoutWithImmListener) findViewById(R.id.im_imm_add_friend)).setOnImmListener(new FrameLayoutWithImmListener.ImmChangeListener() {
            @Override
            public void onShow() {
                mContentCount.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHide() {
                mContentCount.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    protected void initLocalData() {
        mFid = getIntent().getStringExtra("fid");
        mFrom = getIntent().getStringExtra("from");
        mFriendAddedPresenter = new FriendAddedPresenter();
        mFriendAddedPresenter.attachActivity(this);
    }

    @Override
    protected void initListener() {
        mBack.setOnClickListener(this);
        mNavRight.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The loading view covers the screen until onAntiharassSuccess or onAntiharassFail hides
        // it.
        showLoading();
        getAntiharass();
    }

    /**
     * 反骚扰
     */
    private void getAntiharass() {
        Map<String, String> params = new HashMap<>();
        params.put("dst_uid", mFid);
        mFriendAddedPresenter.getAntiharass(params);
    }


    /**
     * Colours the half-open range [start, end) orange; for example, (2, 3) colours only the third
     * character.
     */
    private SpannableString setSpanText(int start, int end, String text) {
        SpannableString sp = new SpannableString(text);
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.im_orange_ff7700)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    @Override
    public void onClick(View v) {
        // Drops rapid repeated taps before either branch runs.
        if (isRepeatClick()) return;
        if (v.getId() == R.id.iv_head_nv_left) {
            Util.hideSoftInput(mContent);
            //键盘收起后延迟100毫秒再返回
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    onBackPressed();
                }
            }, 100);
        }
        // The ids differ, so at most one of these two blocks runs for a given tap.
        if (v.getId() == R.id.rl_head_nav_right) {
            Util.hideSoftInput(v);
            //点击了发送按钮
            if (isAntiharassment) {
                //开启了，就发鱼翅消息,先拿到自己的鱼翅数量，回到后再修改
                showRequestLoading();
                // The loading view stays up until onFinSuccess or onFinFail hides it.
                getFin();
            } else {
                //发好友消息,
                sendFriendRequest();
            }
        }
    }

    private void getFin() {
        HashMap<String, String> params = new HashMap<>();
        mFriendAddedPresenter.getFin(params);
    }


    /**
     * 弹出鱼翅申请对话框
     */
    private void setSharkFin() {
        View dialogContentView = View.inflate(this, R.layout.im_view_textview_dialog, null);
        TextView tvContentOne = (TextView) dialogContentView.findViewById(R.id.im_tv_dialog_content_one);
        // Highlights the single character at index 2 of the first dialog line.
        tvContentOne.setText(setSpanText(2, 3, getResources().getString(R.string.im_add_friend_fin)));
        TextView tvContentTwo = (TextView) dialogContentView.findViewById(R.id.im_tv_dialog_content_two);
        String text = String.format(getString(R.string.im_friend_sharkfin_text), mSharkFinCount);
        String postive = "";
        // For example, a count of 1.0 turns the whole second line orange and labels the button
        // recharge, while 3.0 leaves it plain and labels it apply.
        if (mSharkFinCount < ADDED_SHARKFIN_COUNT) {
            //< 2个
            tvContentTwo.setText(setSpanText(0, text.length(), text));
            postive = getString(R.string.im_to_recharge);
        } else {
            tvContentTwo.setText(text);
            postive = getString(R.string.im_apply);
        }

        // Any button dismisses the dialog; only the positive button acts, and it re-checks the
        // count to choose between recharge and sending.
        DialogUtil.showViewDialog(this, dialogContentView, postive, getString(R.string.im_cancle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (mSharkFinCount < ADDED_SHARKFIN_COUNT) {
                        //跳转充值界面
                        Message.recharge();
                    } else {
                        //大于两个，提交好友申请
                        sendFriendRequest();
                    }
                }
                dialog.dismiss();
            }
        }, new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The dialog buttons can only be fetched once the dialog is shown, so they are
                // styled here: grey for cancel, orange for the action.
                Button button = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE);
                button.setTextSize(15);
                button.setTextColor(getResources().getColor(R.color.im_gray_999999));
                button = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                button.setTextSize(15);
                button.setTextColor(getResources().getColor(R.color.im_orange_ff7700));
            }
        }, true);
    }


    /**
     * 发送好友申请
     */
    private void sendFriendRequest() {
        showRequestLoading();
        // Trimmed text, possibly empty; an empty message is still posted.
        String messageContent = mContent.getText().toString().trim();
        Map<String, String> map = new HashMap<>();
        map.put("dst_uid", mFid);
        map.put("message", messageContent);
        // Tells the server whether the request went through the fin-confirmed path.
        map.put("dec_flag", isAntiharassment ? "1" : "0");
        mFriendAddedPresenter.postFriendRequest(map);
    }

    /**
     * 好友申请发送成功
     */
    @Override
    public void onAddFriendSuccess() {
        hideRequestLoading();
        ToastUtil.showMessage(getString(R.string.im_friend_added_success));
        if (!TextUtils.isEmpty(mFrom) && "ChatActivity".equals(mFrom)) {
            // Returns result code 1 with an empty Intent so a chat screen that started this one
            // can react.
            setResult(1, new Intent());
        }
        finish();
    }

    /**
     * 添加好友失败，
     */
    @Override
    public void onAddFriendFail(int i) {
        hideRequestLoading();
        // Only code -1000 opens a retry dialog; any other code just removes the loading view and
        // leaves the form as it is.
        if (networkDialog(SEND, i)) return;
    }

    /**
     * Returns true when it has handled the failure. A retry reads the current text and flag again,
     * so edits made after the failure are sent.
     */
    private boolean networkDialog(final int type, int i) {
        if (i == -1000) {
            DialogUtil.showDialog(this, "", getString(R.string.im_netoff_try_again), getString(R.string.im_resubmit), getString(R.string.im_cancle), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        if (type == FIN) getFin();
                        else if (type == SEND) sendFriendRequest();
                    }
                    dialog.dismiss();
                }
            }, new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Button button = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE);
                    button.setTextSize(15);
                    button.setTextColor(getResources().getColor(R.color.im_gray_999999));
                    button = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                    button.setTextSize(15);
                    button.setTextColor(getResources().getColor(R.color.im_orange_ff7700));
                }
            }, true);
            return true;
        }
        return false;
    }

    /**
     * Failure handler for the initial load: the positive button repeats the lookup and the
     * negative one leaves the screen.
     */
    private boolean networkFailDialog(int i) {
        if (i == -1000) {
            DialogUtil.showDialog(this, "", getString(R.string.im_netoff_try_again), getString(R.string.im_add_friend_again), getString(R.string.im_cancle), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //点击确定，通信失败，界面重新加载
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        getAntiharass();
                    } else {
                        //点击了取消，返回上一页面
                        onBackPressed();
                    }
                    dialog.dismiss();
                }
            }, new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Button button = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE);
                    button.setTextSize(15);
                    button.setTextColor(getResources().getColor(R.color.im_gray_999999));
                    button = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                    button.setTextSize(15);
                    button.setTextColor(getResources().getColor(R.color.im_orange_ff7700));
                }
            }, false);
            return true;
        }
        return false;
    }



    /**
     * 成功返回Antiharass信息，先隐藏loading图标，显示界面原本内容
     */
    @Override
    public void onAntiharassSuccess(SettingConfig response) {
        hideLoading();
        // Decides both whether the prompt appears and which path the send button takes.
        isAntiharassment = response.anti_harassment;
        showLayout();
    }

    /**
     * 访问失败之后
     */
    @Override
    public void onAntiharassFail(int i) {
        hideLoading();
        // On -1000 the form stays hidden until a retry succeeds. Other codes show the form with
        // the flag unchanged, false at first, so send posts directly.
        if (networkFailDialog(i)) return;
        showLayout();
    }

    /**
     * 获取鱼翅数量成功,弹出鱼翅申请对话框
     */
    @Override
    public void onFinSuccess(LoginUser userDetail) {
        hideRequestLoading();
        // Stored before the dialog is built because setSharkFin reads the field.
        mSharkFinCount = userDetail.shareFinCount;
        setSharkFin();
    }

    /**
     * 获取鱼翅失败
     */
    @Override
    public void onFinFail(int i) {
        hideRequestLoading();
        // For codes other than -1000, the dialog still opens using the last known count.
        if (networkDialog(FIN, i)) return;
        //获取鱼翅失败,界面还是显示好了
        setSharkFin();
    }


    /**
     * 重新显示界面的内容
     */
    private void showLayout() {
        // The prompt is only ever made visible here; nothing in this class hides it again.
        if (isAntiharassment) {
            mPrompt.setVisibility(View.VISIBLE);
        }
        mContent.setVisibility(View.VISIBLE);
        mContentCount.setVisibility(View.VISIBLE);
        // The field gets focus first, and the keyboard is opened 150 ms later.
        mContent.requestFocus();
        //在进入页面150ms后再弹出键盘,减少卡顿
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Util.showSoftInput(mContent);
            }
        }, 150);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the exit transition matching setActivityIn(1) in onCreate.
        setActivityOut(1);
    }

    class ActionModeCallback implements android.view.ActionMode.Callback {

        @Override
        public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public void onDestroyActionMode(android.view.ActionMode mode) {

        }

        @Override
        public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
            return false;
        }
    }

    class EditTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Cuts input to 20 UTF-16 chars. Pasting to reach 25 with the cursor at 25 leaves 20
            // chars with the cursor at the end, while a cursor at 5 stays at 5. The setText call
            // fires this watcher again, but with only 20 chars it does nothing more.
            if (s.length() > FRIEND_ADDED_CONTENT_MAX_COUNT) {
                int editStart = mContent.getSelectionEnd();
                mContent.setText(s.toString().substring(0, FRIEND_ADDED_CONTENT_MAX_COUNT));
                if (editStart > FRIEND_ADDED_CONTENT_MAX_COUNT) {
                    mContent.setSelection(mContent.getText().length());
                } else {
                    //设置光标的位置
                    mContent.setSelection(editStart);
                }
               ToastUtil.showMessage("最多"+FRIEND_ADDED_CONTENT_MAX_COUNT+"个字");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after any truncation, so the counter shows the kept length, at most 20.
            String text = String.format(getResources().getString(R.string.im_friend_added_content_count), mContent.getText().length());
            // Colours all but the last 6 characters of the formatted counter. The initial counter
            // in initView leaves out 6 as well.
            mContentCount.setText(setSpanText(0, text.length() - 6, text));
        }
    }

    /**
     * setSpan 后添加点击事件
     */
    class SharkFinClickableSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            //点击鱼翅，只记录日志
            Log.d(TAG, "调用充值界面");
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Forces orange over the link colour the superclass applies.
            ds.setColor(getResources().getColor(R.color.im_orange_ff7700));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Only fid is passed, so screens opened this way never set a result on success.
     */
    public static void start(Context context, String fid) {
        Intent intent = new Intent(context, FriendAddedActivity.class);
        intent.putExtra("fid", fid);
        context.startActivity(intent);
    }

}
