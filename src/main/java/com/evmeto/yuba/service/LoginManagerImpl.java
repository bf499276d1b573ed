/*
 * Logs a user in against the remote API through Retrofit and keeps users as LoginUser rows in a
 * local xUtils database. login, with a yuba token, and loginOnDy, with a username and password,
 * each send an asynchronous request. On success they save or update the user row, store the token
 * through LoginUser.setToken, mark it available and send a login broadcast. getLoginUser later
 * finds the row whose token equals the stored token, so it depends on a login having written both.
 * logout marks that row offline, clears token availability and broadcasts the logout.
 */
package com.evmeto.yuba.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.evmeto.yuba.R;
import com.evmeto.yuba.bean.LoginUser;
import com.evmeto.message.log.DYLog;
import com.evmeto.yuba.network.APIHelper;
import com.evmeto.yuba.network.retrofit.DefaultCallback;
import com.evmeto.yuba.network.retrofit.HeaderHelper;
import com.evmeto.yuba.network.retrofit.RetrofitHelper;
import com.evmeto.yuba.util.Const;
import com.evmeto.yuba.util.DatabaseUtils;
import com.evmeto.yuba.util.EncryptionUtil;
import com.evmeto.yuba.util.MD5;
import com.evmeto.yuba.util.SPUtils;
import com.evmeto.yuba.util.SystemUtil;
import com.evmeto.yuba.util.ToastUtil;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登陆服务
 */
public class LoginManagerImpl implements ILoginManager {

    DYLog logger = new DYLog(LoginManagerImpl.class.getSimpleName());

    /**
     * 使用yuba token登陆
     *
     * @param mContext
     */
    @Override
    public void login(final Context mContext, final String yubaToken) {
        logger.d("yubatoken received");
        // The headers are built before the request is queued; the callback below runs later, so
        // this method returns before the user is stored or any broadcast is sent.
        final Map<String, String> stringMap = getStringMap(yubaToken);
        RetrofitHelper.getRetrofit().create(APIHelper.class).loginYuba(stringMap).enqueue(new DefaultCallback<LoginUser>(mContext) {
            @Override
            public void onResponse(LoginUser loginUser) {
                try {
                    // The request token is copied onto the response object so that the saved row
                    // can later be matched by getLoginUser, which queries on the token column.
                    loginUser.token = yubaToken;

                    // The token is stored and marked available before the database write, so if
                    // that write throws DbException these values stay set while the row may be
                    // missing.
                    LoginUser.setToken(mContext, yubaToken);
                    LoginUser.setTokenAvailable(mContext, true);

                    // Upsert keyed on token: a row with the same token is overwritten, otherwise a
                    // new row is inserted, so repeated logins with one token do not add a second
                    // row.
                    LoginUser dbLoginUser = DatabaseUtils.getDbUtils(mContext).findFirst(Selector.from(LoginUser.class).where("token", "=",
                            loginUser.token));
                    if (dbLoginUser != null) {
                        DatabaseUtils.getDbUtils(mContext).update(loginUser, WhereBuilder.b("token", "=", loginUser.token));
                    } else {
                        DatabaseUtils.getDbUtils(mContext).save(loginUser);
                    }

                    logger.d("Login: success get user info， send to JSNotify ");
                    Intent intent = new Intent("com.douyusdk.login");
                    // setPackage limits delivery to receivers inside this app's own package.
                    intent.setPackage(mContext.getPackageName());
                    Bundle bundle = new Bundle();
                    // The whole user object goes into the extras under the key LoginUser, so
                    // LoginUser must stay Serializable for this call to compile.
                    bundle.putSerializable("LoginUser", loginUser);
                    intent.putExtras(bundle);

                    mContext.sendBroadcast(intent);
                } catch (DbException e) {
                    // Only database errors are caught here; because sendBroadcast comes after the
                    // writes, a failed write means no login broadcast is sent.
                    e.printStackTrace();
                    logger.d(mContext.getString(R.string.yuba_login_manager_impl_loginyuba_fail_check_network));
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * The timestamp is read once and used both as the timestamp header and inside the auth value,
     * which is computed for a GET of /user, so the two headers always carry the same time.
     */
    @NonNull
    private Map<String, String> getStringMap(String yubaToken) {
        String timeStamp = SystemUtil.getTimeStamp();

        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("Accept", SystemUtil.getAccept(Const.DYURL.prefix, Const.DYURL.version));
        stringMap.put("content-type", "application/x-www-form-urlencoded; charset=utf-8");
        stringMap.put("client", "android");
        stringMap.put("Token", yubaToken);
        stringMap.put("phone_model", SystemUtil.getMode());
        stringMap.put("phone_system", SystemUtil.getMobileOSVer());
        stringMap.put("timestamp", timeStamp);
        String encryptionString = EncryptionUtil.getEncryptionString("/user", null, timeStamp, "GET");
        stringMap.put("auth", encryptionString);
        return stringMap;
    }

    /**
     * The password is sent only as its MD5 code. The same params map is given to the header
     * builder and sent as the request body. Both callbacks cast context to Activity and finish it,
     * so a non-Activity context fails with ClassCastException.
     */
    @Override
    public void loginOnDy(final Context context, String userName, String userPass) {
        Map<String, String> params = new HashMap<>();
        params.put("username", userName);
        params.put("password", MD5.getMD5Code(userPass));
        HeaderHelper header = new HeaderHelper();
        // The header builder gets the endpoint name, the body params and the method, so it works
        // from exactly the values sent below.
        Map<String, String> stringMap = header.getHeaderMap(context, "login", params, "POST");
        RetrofitHelper.getRetrofit().create(APIHelper.class).login(stringMap, params).enqueue(new DefaultCallback<LoginUser>(context) {
            @Override
            public void onResponse(LoginUser loginUser) {
                onLoginSuccess(context, loginUser);
            }

            // On failure the calling screen is closed without storing anything.
            @Override
            public void onFailure() {
                ((Activity) context).finish();
            }
        });
    }

    /**
     * 登录成功
     *
     * @param loginUser 登录用户数据
     */
    private void onLoginSuccess(Context context, LoginUser loginUser) {
        // Every stored user's lastLogin is cleared to 0 first, and then the new user gets online
        // and lastLogin set to 1. After a run without database errors only this user has lastLogin
        // 1, which is what getLastLoginUser queries.
        ToastUtil.showMessage(context,
                context.getString(R.string.yuba_login_manager_impl_login_success), Toast.LENGTH_SHORT);
        try {
            List<LoginUser> loginUsers = DatabaseUtils.getDbUtils(context).findAll(LoginUser.class);
            if (loginUsers != null) {
                for (LoginUser user : loginUsers) {
                    user.lastLogin = 0;
                    DatabaseUtils.getDbUtils(context).update(user);
                }
            }
            loginUser.online = 1;
            loginUser.lastLogin = 1;

            LoginUser.setToken(context, loginUser.token);
            LoginUser.setTokenAvailable(context, true);

            // Unlike login, this upsert is keyed on uid, which is turned into a string for the
            // query; an existing row for the same uid is overwritten.
            LoginUser dbLoginUser = DatabaseUtils.getDbUtils(context).findFirst(Selector.from(LoginUser.class)
                    .where("uid", "=", loginUser.uid + ""));
            if (dbLoginUser != null) {
                DatabaseUtils.getDbUtils(context).update(loginUser, WhereBuilder.b("uid", "=", loginUser.uid + ""));
            } else {
                DatabaseUtils.getDbUtils(context).save(loginUser);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The broadcast and the refresh flags are set even when a database step failed, since the
        // catch only logs. This broadcast carries no extras and no package limit, unlike the one
        // sent in login.
        sendLoginBroadcast(context);
        SPUtils.put(context, "isRefreshHome", true);
        SPUtils.put(context, "isRefreshTopic", true);
        ((Activity) context).finish();
    }

    private void sendLoginBroadcast(Context context) {
        Intent intent = new Intent("com.douyusdk.login");
        context.sendBroadcast(intent);
    }

    private void sendLogoutBroadcast(Context context) {
        Intent intent = new Intent("com.douyusdk.logout");
        context.sendBroadcast(intent);
    }

    /**
     * 退出登陆
     *
     * @param mContext
     */
    @Override
    public boolean logout(Context mContext) {
        logger.i("logout");
        try {
            // The row is found through the stored token. If none matches, only the token flag and
            // the broadcast change. Any exception is caught, so the logout broadcast is always
            // sent. The row is kept and only marked offline.
            LoginUser dbLoginUser = getLoginUser(mContext);
            if (dbLoginUser != null) {
                logger.i("logout: userId = " + dbLoginUser.uid);
                dbLoginUser.online = 0;
                DatabaseUtils.getDbUtils(mContext).update(dbLoginUser);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LoginUser.setTokenAvailable(mContext, false);
        sendLogoutBroadcast(mContext);
        return false;
    }

    /**
     * 获取登陆用户信息
     *
     * @param mContext
     */
    @Override
    public LoginUser getLoginUser(Context mContext) {
        LoginUser dbLoginUser;
        try {
            // Returns the first row whose token equals the token stored by LoginUser.setToken, or
            // null when nothing matches or the query throws DbException.
            dbLoginUser = (LoginUser) DatabaseUtils.getDbUtils(mContext)
                    .findFirst(Selector.from(LoginUser.class).where("token", "=", LoginUser.getToken(mContext)));
            return dbLoginUser;
        } catch (DbException e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * 获取最后一次登录用户信息
     *
     * @param mContext
     */
    public LoginUser getLastLoginUser(Context mContext) {
        LoginUser loginUser;
        try {
            // lastLogin is compared with the string 1. onLoginSuccess sets it to 1 on the newest
            // password login and to 0 on all others, while the token login in login leaves it
            // unchanged.
            loginUser = (LoginUser) DatabaseUtils.getDbUtils(mContext)
                    .findFirst(Selector.from(LoginUser.class).where("lastLogin", "=", "1"));
            return loginUser;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 更新登陆用户信息
     *
     * @param mContext
     * @param loginUser
     * @return 是否更新成功
     */
    @Override
    public boolean updateLoginUser(Context mContext, LoginUser loginUser) {
        try {
            // Updates the row identified by the entity's primary key, so loginUser should be a row
            // that is already stored; any exception yields false.
            DatabaseUtils.getDbUtils(mContext).update(loginUser);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
