/*
 * Fragment base whose login helpers route through LoginHelper, with the host activity as context
 * and this fragment as listener. It also builds DotReporter events tagged with the construction
 * time and a session id that is rebuilt on every resume. Beyond what SSODialog offers, it adds
 * autoLogin, which calls LoginHelper.checkUserSession. It also adds tryLoginWithCode, which passes
 * a numeric error code and message to LoginHelper.handleLoginError.
 */
package tv.douyu.control.sso;

import android.support.annotation.NonNull;

import com.evmeto.yuba.Yuba;
import com.quamedor.easyapp.base.fragment.FragmentFramework;

import tv.douyu.model.bean.User;
import tv.douyu.singleton.DotReporter;
import tv.douyu.wrapper.helper.LoginHelper;

public abstract class SSOFragment extends FragmentFramework implements LoginHelper.LoginListener, LoginHelper.UserInfoCallback {

    private long                    createTime;
    private String                  sessionId;

    public SSOFragment() {
        super();
        createTime = System.currentTimeMillis();
        sessionId = String.valueOf((int) (Math.random() * 9000) + 1000) + System.currentTimeMillis() / 1000;
    }

    public DotReporter.DotBuilder createEvent(String page, String action) {
        // Events created before the first onResume carry the session id made in the constructor.
        return new DotReporter.DotBuilder().setPage(page).setPlayTime(createTime).setAction(action).setUpload(sessionId);
    }

    @Override
    public void onRelogin() {
        Yuba.logout(getActivity());
    }

    @Override
    public void onResult(String result, String msg) {

    }

    @Override
    public void onUserInfo(User user) {

    }

    @Override
    public void onResume() {
        super.onResume();
        sessionId = String.valueOf((int) (Math.random() * 9000) + 1000) + System.currentTimeMillis() / 1000;
    }

    public void login(@NonNull String mobile) {
        LoginHelper.checkLogin(getActivity(), mobile, this);
    }

    public void autoLogin() {
        LoginHelper.checkUserSession(getActivity(), this);
    }

    public boolean tryLogin(@NonNull String mobile, @NonNull String code) {
        return LoginHelper.handleLoginErrorJson(getActivity(), mobile, code, this);
    }

    public boolean tryLoginWithCode(int code, @NonNull String message) {
        return LoginHelper.handleLoginError(getActivity(), code, message, this);
    }
}
