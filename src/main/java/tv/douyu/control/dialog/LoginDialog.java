/*
 * Runs a login dialog with two sliding panels: one for third-party sign-in through QQ or Weibo,
 * one for an account name and password. Choosing the account route slides both panels by the
 * measured width of the third-party panel, and back reverses the slide. Each login attempt
 * disables the QQ, Weibo and submit buttons. Each failure, cancel, new-user or success path
 * enables them again, and success sends "success" to the host activity and dismisses. A
 * third-party result from the share SDK is turned into a type, id and token for
 * LoginHelper.oauthLogin. A new user is sent to registration instead.
 */
package tv.douyu.control.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.quamedor.easyapp.injection.annotations.InjectClick;
import com.quamedor.easyapp.injection.annotations.InjectLayout;
import com.quamedor.easyapp.injection.annotations.InjectTouch;
import com.quamedor.easyapp.injection.annotations.InjectView;
import com.quamedor.easyapp.misc.utils.ViewUtil;
import com.quamedor.easyapp.misc.widgets.animators.ViewAnimator;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import tv.douyu.api.ApiRequests;
import tv.douyu.R;
import tv.douyu.control.activity.RegisterActivity;
import tv.douyu.control.activity.WebActivity;
import tv.douyu.control.sso.SSODialog;
import tv.douyu.core.ShareHelper;
import tv.douyu.model.bean.NewUser;
import tv.douyu.model.bean.TypeEmExt;
import tv.douyu.singleton.AccountManager;
import tv.douyu.singleton.DotReporter;
import tv.douyu.wrapper.helper.LoginHelper;

@InjectLayout
public class LoginDialog extends SSODialog {
    /**
     * Bound to the looper of the thread that creates the dialog; the SDK cancel and error
     * callbacks post their view updates through it.
     */
    private Handler handler = new Handler();
    @InjectView
    View dialog_login_douyu, dialog_login_oauth, login_back, login_qq, login_weibo, login_douyu_submit;
    @InjectView
    EditText login_douyu_nickname, login_douyu_password;
    /**
     * Set by the QQ or Weibo click before authorization starts and reused in later event logs and
     * the registration intent; null until one is clicked.
     */
    private String thirdPartyType;
    /**
     * Result of name-and-password login: both outcomes re-enable the three buttons disabled in
     * login_douyu_submit, and only success tells the activity and closes.
     */
    private LoginHelper.LoginCallback douyuLoginCallback = new LoginHelper.LoginCallback() {
        @Override
        public void onFailure(String msg) {
            DotReporter.getInstance().addDotBuilder(createEvent("com_module", "show_login_dy_login_fail")
                                                            .withExt(new TypeEmExt(null, msg)));
            login_qq.setEnabled(true);
            login_weibo.setEnabled(true);
            login_douyu_submit.setEnabled(true);
        }

        @Override
        public void onSuccess() {
            DotReporter.getInstance().addDotBuilder(createEvent("com_module", "show_login_dy_login_succ"));
            login_qq.setEnabled(true);
            login_weibo.setEnabled(true);
            login_douyu_submit.setEnabled(true);
            sendDataToActivity("success", null);
            dismiss();
        }
    };
    /**
     * Result of the server login with a third-party token.
     */
    private LoginHelper.OAuthCallback oauthCallback = new LoginHelper.OAuthCallback() {
        @Override
        public void onFailure(String msg) {
            DotReporter.getInstance().addDotBuilder(createEvent("com_module", "show_login_othersfail")
                                                            .withExt(new TypeEmExt(thirdPartyType, msg)));
            login_qq.setEnabled(true);
            login_weibo.setEnabled(true);
            login_douyu_submit.setEnabled(true);
        }

        @Override
        public void onNewUser(int type, NewUser user) {
            login_qq.setEnabled(true);
            login_weibo.setEnabled(true);
            login_douyu_submit.setEnabled(true);
            // Request code 2 opens third-party registration with the returned union id and avatar;
            // onActivityResult shows the registration message on RESULT_OK.
            start(RegisterActivity.createThirdPartyIntent(getContext(), type, user.getUnion_id(), user.getAvatar(), thirdPartyType), 2);
        }

        @Override
        public void onSuccess() {
            DotReporter.getInstance().addDotBuilder(createEvent("com_module", "show_login_othersucc")
                                                            .withExt(new TypeEmExt(thirdPartyType, null)));
            login_qq.setEnabled(true);
            login_weibo.setEnabled(true);
            login_douyu_submit.setEnabled(true);
            sendDataToActivity("success", null);
            dismiss();
        }
    };
    private ViewAnimator oauthPanelAnimator, douyuPanelAnimator;
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onCancel(SHARE_MEDIA shareMedia, int i) {
            // Cancel and error post their work to handler before touching views, while onComplete
            // calls LoginHelper directly.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hideToast();
                    login_qq.setEnabled(true);
                    login_weibo.setEnabled(true);
                    login_douyu_submit.setEnabled(true);
                }
            });
        }

        @Override
        public void onComplete(SHARE_MEDIA shareMedia, int i, Map<String, String> map) {
            String union_id = null;
            String access_token = null;
            int type = 0;
            // Maps the platform to a login type and token keys. For example, a SINA result with
            // uid "u1", an empty access_key and an access_token "t1" yields type 4, id "u1" and
            // token "t1".
            switch (shareMedia) {
                case QQ:
                    union_id = "QQ_APP_ID";
                    access_token = map.get("access_token");
                    type = 1;
                    break;
                case WEIXIN:
                    union_id = map.get("unionid");
                    access_token = map.get("access_token");
                    type = 3;
                    break;
                case SINA:
                    union_id = map.get("uid");
                    access_token = map.get("access_key");
                    type = 4;
                    // fall back to the other token key when "access_key" is missing
                    if (TextUtils.isEmpty(access_token)) {
                        access_token = map.get("access_token");
                    }
                    break;
            }
            // Called with whatever the switch produced; a platform not listed passes type 0 and a
            // null id and token.
            LoginHelper.oauthLogin(getActivity(), type, union_id, access_token, oauthCallback);
        }

        @Override
        public void onError(SHARE_MEDIA shareMedia, int i, Throwable throwable) {
            DotReporter.getInstance().addDotBuilder(createEvent("com_module", "show_login_othersfail")
                                                            .withExt(new TypeEmExt(thirdPartyType, null)));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    login_qq.setEnabled(true);
                    login_weibo.setEnabled(true);
                    login_douyu_submit.setEnabled(true);
                    showToast("登录出错，请重试！");
                }
            });
        }
    };

    @Override
    public void argument(Bundle arguments) {
        // Taps outside the dialog do not cancel it.
        getDialog().setCanceledOnTouchOutside(false);
    }

    /**
     * Each panel is wrapped once; the click handlers reuse these animators and set explicit start
     * and end x on each slide.
     */
    @Override
    public void config() {
        oauthPanelAnimator = ViewAnimator.animate(dialog_login_oauth);
        douyuPanelAnimator = ViewAnimator.animate(dialog_login_douyu);
    }

    /**
     * Hides the keyboard for both fields, since either may hold focus.
     */
    private void hideInputMethods() {
        ViewUtil.hideInputMethod(login_douyu_nickname);
        ViewUtil.hideInputMethod(login_douyu_password);
    }

    @Override
    public void launch() {
        DotReporter.getInstance().addDotBuilder(createEvent("com_module", "show_login"));
    }

    @InjectClick
    void login_back() {
        DotReporter.getInstance().addDotBuilder(createEvent("com_module", "click_login_dy_close"));
        hideInputMethods();
        // Reverses login_douyu. With a 600 px wide third-party panel, that panel moves from -600
        // to 0 while the account panel moves from 0 to 600.
        oauthPanelAnimator.xStart(-dialog_login_oauth.getMeasuredWidth()).xEnd(0).start();
        douyuPanelAnimator.xStart(0).xEnd(dialog_login_oauth.getMeasuredWidth()).start();
        login_back.setVisibility(View.INVISIBLE);
    }

    @InjectClick
    void login_close() {
        dismiss();
    }

    @InjectClick
    void login_douyu() {
        DotReporter.getInstance().addDotBuilder(createEvent("com_module", "click_login_dy"));
        oauthPanelAnimator.xStart(0).xEnd(-dialog_login_oauth.getMeasuredWidth()).start();
        // The account panel becomes visible as its slide starts. With the same 600 px width it
        // moves 600 → 0 while the third-party panel moves 0 → -600.
        douyuPanelAnimator.xStart(dialog_login_oauth.getMeasuredWidth()).xEnd(0).visibilityStart(View.VISIBLE).start();
        login_back.setVisibility(View.VISIBLE);
    }

    @InjectClick
    void login_douyu_forget() {
        // Request code 1; onActivityResult shows the forgot-password message on RESULT_OK.
        start(WebActivity.newIntent(getContext(), "忘记密码",
                ApiRequests.host("https://api.example/member/findpassword?mobile=true&hide=login&client_sys=android")), 1);
    }

    @InjectTouch
    boolean login_douyu_nickname(MotionEvent event) {
        // Logs only when the finger lifts, so a tap gives one event; returning false leaves the
        // touch to the EditText.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            DotReporter.getInstance().addDotBuilder(createEvent("com_module", "click_login_dy_name"));
        }
        return false;
    }

    @InjectTouch
    boolean login_douyu_password(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            DotReporter.getInstance().addDotBuilder(createEvent("com_module", "click_login_dy_pw"));
        }
        return false;
    }

    @InjectClick
    void login_douyu_register() {
        DotReporter.getInstance().addDotBuilder(createEvent("com_module", "click_sign"));
        // Request code 3; onActivityResult shows the registration message on RESULT_OK.
        start(RegisterActivity.createIntent(getContext()), 3);
    }

    @InjectClick
    void login_douyu_submit() {
        DotReporter.getInstance().addDotBuilder(createEvent("com_module", "click_login_dy_tologin"));
        // The click is logged first, but the login only starts while the button is enabled.
        if (login_douyu_submit.isEnabled()) {
            // The name is trimmed but the password is not. A name of only spaces therefore counts
            // as empty, while a password of spaces is sent as typed.
            String nickname = login_douyu_nickname.getText()
                                                  .toString()
                                                  .trim();
            String password = login_douyu_password.getText()
                                                  .toString();

            if (nickname.length() == 0) {
                showToast(R.string.login_username_empty);
            } else if (password.length() == 0) {
                showToast(R.string.login_password_empty);
            } else {
                ViewUtil.hideInputMethod(login_douyu_nickname);
                ViewUtil.hideInputMethod(login_douyu_password);
                // Every login route stays disabled until douyuLoginCallback reports back.
                login_qq.setEnabled(false);
                login_weibo.setEnabled(false);
                login_douyu_submit.setEnabled(false);
                LoginHelper.login(getActivity(), nickname, password, douyuLoginCallback);
            }
        }
    }

    @InjectClick
    void login_protocol() {
        start(WebActivity.newIntent(getContext(), "用户协议", ApiRequests.host("https://api.example//protocal/client")));
    }

    @InjectClick
    void login_qq() {
        // Label used in event logs and passed to the registration intent.
        thirdPartyType = "qq";
        DotReporter.getInstance()
                   .addDotBuilder(createEvent("com_module", "click_login_other").withExt(new TypeEmExt(thirdPartyType, null)));
        login_qq.setEnabled(false);
        login_weibo.setEnabled(false);
        login_douyu_submit.setEnabled(false);
        ShareHelper.authorize(getActivity(), SHARE_MEDIA.QQ, umAuthListener);
    }

    @InjectClick
    void login_weibo() {
        // The "sinawb" label goes to logs, while authorization targets SHARE_MEDIA.SINA, which
        // onComplete maps to type 4.
        thirdPartyType = "sinawb";
        DotReporter.getInstance()
                   .addDotBuilder(createEvent("com_module", "click_login_other").withExt(new TypeEmExt(thirdPartyType, null)));
        login_qq.setEnabled(false);
        login_weibo.setEnabled(false);
        login_douyu_submit.setEnabled(false);
        ShareHelper.authorize(getActivity(), SHARE_MEDIA.SINA, umAuthListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK shows a message: code 1 is forgot-password, 2 and 3 are registrations,
        // and any other code does nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    showToast(R.string.forgot_submitted);
                    break;
                case 2:
                case 3:
                    showToast(R.string.register_success);
                    break;
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Resets the dialog on each dismissal: buttons enabled and both fields emptied, so a
        // reopened dialog starts fresh.
        DotReporter.getInstance().addDotBuilder(createEvent("com_module", "click_login_close"));
        hideInputMethods();
        login_qq.setEnabled(true);
        login_weibo.setEnabled(true);
        login_douyu_submit.setEnabled(true);
        login_douyu_nickname.setText("");
        login_douyu_password.setText("");
        AccountManager accountManager = AccountManager.getInstance();
        // When no user is held at close, logout is still called on the account manager.
        if (accountManager.getUser() == null) {
            accountManager.logout(getContext());
        }
        // Sent after the reset on every close, including one that follows "success".
        sendDataToActivity("dismiss", null);
        super.onDismiss(dialog);
    }
}
