/*
 * Dialog base that mirrors SSOFragment's login helpers and event builder, using the host activity
 * from getActivity() as the context for LoginHelper and for logout on relogin. The session id used
 * in events is rebuilt on each resume, while createTime stays fixed at construction.
 */
package tv.douyu.control.sso;

import android.support.annotation.NonNull;

import com.evmeto.yuba.Yuba;
import com.quamedor.easyapp.base.dialog.DialogFramework;

import tv.douyu.model.bean.User;
import tv.douyu.singleton.DotReporter;
import tv.douyu.wrapper.helper.LoginHelper;

public abstract class SSODialog extends DialogFramework implements LoginHelper.LoginListener, LoginHelper.UserInfoCallback {

    private long                    createTime;
    private String                  sessionId;

    public SSODialog() {
        super();
        createTime = System.currentTimeMillis();
        // Same format as the other bases: a random prefix from 1000 to 9999 followed by the epoch
        // seconds. It is replaced in onResume.
        sessionId = String.valueOf((int) (Math.random() * 9000) + 1000) + System.currentTimeMillis() / 1000;
    }

    public DotReporter.DotBuilder createEvent(String page, String action) {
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
            // Uses getActivity() as the context, so it is meant to be called while the dialog is
            // attached.
            LoginHelper.checkLogin(getActivity(), mobile, this);
    }

    public boolean tryLogin(@NonNull String mobile, @NonNull String code) {
        return LoginHelper.handleLoginErrorJson(getActivity(), mobile, code, this);
    }
}
