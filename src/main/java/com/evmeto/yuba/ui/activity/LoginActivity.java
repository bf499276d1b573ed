/*
 * Runs the login screen: a name and password form with clear buttons, a close icon and third-party
 * login icons. initView wires focus and text listeners that show or hide the clear buttons and
 * enable the login button, then prefills the last user's nickname; setup routes clicks from the
 * nine wired views to onClick. onClick sends one "login_click" statistics event, tagged with a
 * "type" label for the tapped view, and the login button calls login(). login() checks the network
 * and both fields before showing an overlay and passing the credentials to mLoginManager.
 */
package com.evmeto.yuba.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmeto.yuba.R;
import com.evmeto.yuba.Yuba;
import com.evmeto.yuba.bean.LoginUser;
import com.evmeto.yuba.service.LoginManagerImpl;
import com.evmeto.yuba.service.StatService;
import com.evmeto.yuba.ui.BaseFragmentActivity;
import com.evmeto.yuba.ui.FindView;
import com.evmeto.yuba.util.StringUtil;
import com.evmeto.yuba.util.SystemUtil;

import java.util.HashMap;

/**
 * 用户登录界面
 */
public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener {

    @FindView(id = "edt_name_login")
    private EditText mEditName;

    @FindView(id = "edt_pwd_login")
    private EditText mEditPwd;

    @FindView(id = "bt_login")
    private Button mBtnLogin;

    @FindView(id = "txt_regist")
    private TextView mTxtRegister;

    /**
     * Clear button for the name field; onClick matches its id login_close and empties mEditName.
     */
    @FindView(id = "login_close")
    private ImageView mBtnClearInput;

    /**
     * Swapped between boy_login and boy_login_hand as the password field gains or loses focus.
     */
    @FindView(id = "login_boy")
    private ImageView mIvBoy;

    @FindView(id = "pwd_close_btn")
    private ImageView mBtnPwdClear;

    @FindView(id = "txt_find_pwd")
    private TextView mTxtFindPwd;

    /**
     * Inflated once in onCreate; showLoading attaches it to mRootView and hideLoading detaches it.
     */
    private View mLoadingLayout;

    private LoginManagerImpl mLoginManager;
    /**
     * Matched against requestCode in onActivityResult to pick which success toast to show.
     */
    private final int REQ_CODE_REGISTER = 1000;

    private final int REQ_CODE_FIND_PWD = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yuba_activity_login);
        setupImmerse(LoginActivity.this);
        // Inflated with no parent so it can be added to mRootView later.
        mLoadingLayout = LayoutInflater.from(this).inflate(R.layout.view_loading_login, null);
        mLoginManager = new LoginManagerImpl();
        // initView runs before setup, so prefilling the last nickname fires the name watcher and
        // enables the login button before any click listener is attached.
        initView();
        setup();
    }

    private void initView() {
        // Both clear buttons start hidden and only appear once their field has text.
        mBtnClearInput.setVisibility(View.INVISIBLE);
        mBtnPwdClear.setVisibility(View.INVISIBLE);

        mEditName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // On focus the button shows only if the field already has text, so focusing an
                // empty name field keeps it hidden.
                mBtnClearInput.setVisibility(hasFocus && !TextUtils.isEmpty(mEditName.getText()) ? View.VISIBLE : View.INVISIBLE);
            }
        });

        mEditPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                mIvBoy.setImageResource(hasFocus ? R.drawable.boy_login_hand : R.drawable.boy_login);
                mBtnPwdClear.setVisibility(hasFocus && !TextUtils.isEmpty(mEditPwd.getText()) ? View.VISIBLE : View.INVISIBLE);
            }
        });

        mEditName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                setLoginState();

                // Unlike the focus listener, this shows the button whenever there is text, whether
                // or not the field has focus.
                if (s.length() <= 0) {
                    mBtnClearInput.setVisibility(View.INVISIBLE);
                } else {
                    mBtnClearInput.setVisibility(View.VISIBLE);
                }
            }
        });
        mEditPwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                setLoginState();

                if (s.length() <= 0) {
                    mBtnPwdClear.setVisibility(View.INVISIBLE);
                } else {
                    mBtnPwdClear.setVisibility(View.VISIBLE);
                }
            }
        });

        // 最近登录的用户不为空，则将此用户名填入输入框
        LoginUser loginUser = mLoginManager.getLastLoginUser(this);
        // getLastLoginUser gives null when there is no earlier login; setSelection with the
        // nickname length puts the cursor after the last character.
        if (loginUser != null) {
            mEditName.setText(loginUser.nickname);
            mEditName.setSelection(loginUser.nickname.length());
        }
    }

    /**
     * 设置监听
     */
    private void setup() {
        mBtnLogin.setOnClickListener(this);
        mTxtRegister.setOnClickListener(this);
        mBtnClearInput.setOnClickListener(this);
        mBtnPwdClear.setOnClickListener(this);
        mTxtFindPwd.setOnClickListener(this);

        findViewById(R.id.iv_close_login).setOnClickListener(this);
        findViewById(R.id.img_login_acfun).setOnClickListener(this);
        findViewById(R.id.img_login_qq).setOnClickListener(this);
        findViewById(R.id.img_login_xlwb).setOnClickListener(this);
    }

    /**
     * 显示正在进行加载中
     */
    private void showLoading() {
        // The add is posted to the root view's message queue. The catch absorbs errors such as the
        // IllegalStateException thrown when mLoadingLayout already has a parent.
        mRootView.post(new Runnable() {

            @Override
            public void run() {
                try {
                    // -1 is MATCH_PARENT for width and height, so the overlay covers the whole
                    // root view.
                    mRootView.addView(mLoadingLayout, -1, -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 隐藏进行中的正在加载页面
     */
    private void hideLoading() {
        mRootView.post(new Runnable() {

            @Override
            public void run() {
                try {
                    mRootView.removeView(mLoadingLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void login() {
        // Closing the keyboard and moving focus to edt_mask takes focus from both fields, so their
        // focus listeners hide the clear buttons and restore the boy_login image.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mBtnLogin.getWindowToken(), 0);
        findViewById(R.id.edt_mask).requestFocus();

        String username = mEditName.getText().toString();
        String password = mEditPwd.getText().toString();

        // Checks run in order (network, then name, then password), and only the first failure is
        // toasted and focused. The overlay is shown only when all three pass.
        if (!SystemUtil.isNetworkConnected(LoginActivity.this)) {
            showToast(getString(R.string.yuba_login_check_net));
        } else if (TextUtils.isEmpty(username)) {
            showToast(getString(R.string.yuba_login_enter_user_name));
            mEditName.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.yuba_login_enter_user_pwd));
            mEditPwd.requestFocus();
        } else {
            showLoading();
            mLoginManager.loginOnDy(LoginActivity.this, username, password);
        }
    }

    private void setLoginState() {
        logger.i("setLoginState");
        String userName = mEditName.getText().toString();
        String passWord = mEditPwd.getText().toString();
        // The fields are joined before the check, so the button is enabled if either one has text.
        // For example, name "a" with an empty password gives "a" and enables it; an empty password
        // is then caught in login().
        if (StringUtil.isEmpty(userName + passWord)) {
            mBtnLogin.setEnabled(false);
        } else {
            mBtnLogin.setEnabled(true);
        }
    }

    public static void start(Context context) {
        // Delegates to Yuba.requestLogin and does not build an Intent itself.
        Yuba.requestLogin(context);
    }

    public static void startForResult(Context context) {
        // The context is cast to Activity, so callers must pass an Activity; the request code used
        // is 1001.
        Intent intent = new Intent(context, LoginActivity.class);
        ((Activity) context).startActivityForResult(intent, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK produces a toast; any other result code or request code does nothing
        // after super.
        if (requestCode == REQ_CODE_REGISTER) {
            if (resultCode == Activity.RESULT_OK) {
                showToast(getString(R.string.yuba_login_register_success));
            }
        } else if (requestCode == REQ_CODE_FIND_PWD) {
            if (resultCode == RESULT_OK) {
                showToast(getString(R.string.yuba_login_retrieve_password_success));
            }
        }
    }

    @Override
    public void onClick(View v) {

        // A repeated tap returns here, before any handling and before the statistics event.
        if (isWindowRepeatClick()) {
            return;
        }

        // Holds the "type" label for the event; the two clear buttons put nothing in it, but the
        // event is still sent with an empty map.
        HashMap<String, String> stMap = new HashMap<String, String>();

        int viewId = v.getId();
        if (viewId == R.id.bt_login) {
            // login
            login();
            stMap.put("type", getString(R.string.yuba_login_account_login));
        } else if (viewId == R.id.txt_regist) {
            // regist
            stMap.put("type", getString(R.string.yuba_login_register_douyu));

        } else if (viewId == R.id.txt_find_pwd) {
            // find pwd
            stMap.put("type", getString(R.string.yuba_login_forgive_password));

        } else if (viewId == R.id.login_close) {
            mEditName.setText("");
            mBtnClearInput.setVisibility(View.INVISIBLE);
        } else if (viewId == R.id.pwd_close_btn) {
            mEditPwd.setText("");
            mBtnPwdClear.setVisibility(View.INVISIBLE);
        } else if (viewId == R.id.iv_close_login) {
            // finish() does not end this method, so the close event below is still recorded.
            finish();
            stMap.put("type", getString(R.string.yuba_login_close));

        } else if (viewId == R.id.img_login_acfun) {
            stMap.put("type", getString(R.string.yuba_login_acfun_login));

        } else if (viewId == R.id.img_login_qq) {
            // The QQ and Weibo icons return early when offline, so no event is sent for those
            // taps.
            if (!SystemUtil.isNetworkConnected(this)) {
                showToast(getString(R.string.yuba_login_check_net_setting));
                return;
            }
            stMap.put("type", getString(R.string.yuba_login_qq_login));

        } else if (viewId == R.id.img_login_xlwb) {
            if (!SystemUtil.isNetworkConnected(this)) {
                showToast(getString(R.string.yuba_login_check_net_setting));
                return;
            }
            stMap.put("type", getString(R.string.yuba_login_weibo_login));
        }

        // Sent once for every click that gets past the repeat guard and the network checks.
        StatService.getInstance().onEvent(getApplicationContext(), "login_click", stMap);
    }
}
