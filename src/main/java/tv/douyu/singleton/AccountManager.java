/*
 * Keeps the signed-in account in preferences and drives the account API around it. An SSO response
 * supplies a long token and a short token; the short token's fields are joined into the string
 * sent with requests, and the user profile is cached as JSON. Every getter reads preferences on
 * each call, so the instance holds no account state of its own. Callers go through checkToken or
 * login, which reuse the stored token, refresh it with the long token, or clear the session, and
 * report through TokenCallback or LoginCallback.
 */
package tv.douyu.singleton;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.quamedor.easyapp.misc.helpers.LoaderHelper;
import com.quamedor.easyapp.misc.helpers.PreferenceHelper;
import com.quamedor.easyapp.misc.requests.IRequestCallback;
import com.quamedor.easyapp.misc.utils.JsonUtil;
import com.quamedor.easyapp.swipe.parsers.ObjectResult;
import com.quamedor.easyapp.parsers.Parser;

import tv.douyu.model.bean.Avatar;
import tv.douyu.model.bean.SSOToken;
import tv.douyu.model.bean.ShortToken;
import tv.douyu.model.bean.User;
import tv.douyu.api.ApiRequests;

public class AccountManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile AccountManager instance = null;

    /**
     * Joins five short-token fields with underscores in a fixed order; for example uid 5, biz type
     * 1, short token "abc", client type 2 and long token id 7 give "5_1_abc_2_7". The result is
     * what saveToken stores under "token".
     */
    public static String formatToken(@NonNull ShortToken shortToken) {
        return String.format("%s_%s_%s_%s_%s", shortToken.getUid(), shortToken.getBiz_type(), shortToken.getShort_token(), shortToken.getClient_type(), shortToken.getLong_token_id());
    }

    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }

        return instance;
    }

    /**
     * Wipes the cached user and, through saveSsoToken(null), the long token, short token, joined
     * token and expiry together.
     */
    private void clearSession() {
        saveUser(null);
        saveSsoToken(null);
    }

    private String getLongToken() {
        return PreferenceHelper.readString("longToken", null);
    }

    public String getNickname() {
        User user = getUser();

        return user == null ? null : user.getNickname();
    }

    /**
     * Parses the JSON that saveShortToken wrote; the raw fields behind the joined string returned
     * by getToken.
     */
    public ShortToken getShortToken() {
        return JsonUtil.toObject(PreferenceHelper.readString("shortToken", null), ShortToken.class);
    }

    /**
     * The joined string built by formatToken, which checkToken hands to its callback.
     */
    private String getToken() {
        return PreferenceHelper.readString("token", null);
    }

    /**
     * 检查Token是否过期。
     * 如果Token即将在24小时内过期，则刷新Token；
     * 如果没有Token，则清空会话，并取消登陆；
     * 如果Token有效，则使用当前的Token继续。
     */
    public synchronized void checkToken(@NonNull final Context context, @NonNull final TokenCallback callback) {
        // Named shortToken, but this is the joined token string, not the ShortToken object.
        final String shortToken = getToken();

        // With no stored token there is nothing to refresh from, so the session is cleared before
        // the caller is told to cancel.
        if (shortToken == null) {
            clearSession();
            callback.onCancel();
        } else if (getTokenExpire() - (System.currentTimeMillis() / 1000) > 86400) {
            callback.onSuccess2(shortToken);
        } else {
            refreshToken(context, callback);
        }
    }

    private long getTokenExpire() {
        return PreferenceHelper.readLong("tokenExp", 0l);
    }

    /**
     * Returns whatever saveUser last stored, parsed from JSON; login and clearSession are the
     * writers.
     */
    public User getUser() {
        return JsonUtil.toObject(PreferenceHelper.readString("user", null), User.class);
    }

    /**
     * 登陆。
     * 检查Token是否过期;
     * 若过期，则刷新Token；
     * 若有效，则直接使用存储的Token获取用户信息。
     */
    public synchronized void login(@NonNull final Context context, @Nullable final LoginCallback callback) {
        // The token check runs first so the profile request below always carries a token that was
        // either still valid or just refreshed.
        checkToken(context, new TokenCallback() {

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onFailure2() {
                if (callback != null) {
                    callback.onFailure3();
                }
            }

            @Override
            public void onSuccess2(String sso) {
                // Fetches the profile with the token; a failed request is reported as onSuccess3
                // with a null user rather than as a failure.
                LoaderHelper.makeStringExecutor()
                        .request(ApiRequests.getMyInfo(sso))
                        .requestCallback(new IRequestCallback<String>() {
                            @Override
                            public void onFailure() {
                                if (callback != null) {
                                    callback.onSuccess3(null);
                                }
                            }

                            @Override
                            public void onSuccess(String response) {
                                onLoginResponse(response);
                            }

                            public void onLoginResponse(String response) {
                                com.orhanobut.logger.Logger.d("user=" + response);
                                JSONObject object = Parser.parseJSONObject(response);

                                if (object == null) {
                                    if (callback != null) {
                                        callback.onSuccess3(null);
                                    }
                                } else {
                                    // The response's "error" field picks the branch: a missing
                                    // field reports a null user, the codes 902, 903 and 110008
                                    // force a token refresh, and any other value is parsed as the
                                    // user.
                                    String error = object.getString("error");

                                    if (error == null) {
                                        if (callback != null) {
                                            callback.onSuccess3(null);
                                        }
                                    } else {
                                        if (error.equals("902") || error.equals("903") || error.equals("110008")) {
                                            // Refreshes and then calls login again from the start,
                                            // so the refreshed token goes through checkToken and a
                                            // fresh profile request.
                                            refreshToken(context, new TokenCallback() {
                                                @Override
                                                public void onCancel() {
                                                    if (callback != null) {
                                                        callback.onCancel();
                                                    }
                                                }

                                                @Override
                                                public void onFailure2() {
                                                    if (callback != null) {
                                                        callback.onFailure3();
                                                    }
                                                }

                                                @Override
                                                public void onSuccess2(String sso) {
                                                    login(context, callback);
                                                }
                                            });
                                        } else {
                                            // The user is read from the "data" field; a parse that
                                            // yields null keeps the previously cached user but
                                            // still reports null to the callback.
                                            User user = Parser.parseObject(response, User.class, "data");
                                            if (user != null) {
                                                saveUser(user);
                                            }
                                            // Logs the uid read back from preferences, which is
                                            // the stored user's uid or 0.
                                            com.orhanobut.logger.Logger.d("login success: uid=%d", getUid());
                                            if (callback != null) {
                                                callback.onSuccess3(user);
                                            }
                                        }
                                    }
                                }
                            }
                        })
                        .execute(context);
            }
        });
    }

    /**
     * Prefers the big avatar, then middle, then small, returning null when there is no user, no
     * avatar or no URL at all.
     */
    public String getAvatarUrl() {
        String avatarUrl = null;
        User oUser = getUser();

        if (oUser != null) {
            Avatar oAvatar = oUser.getAvatar();
            if (oAvatar != null) {
                String url = oAvatar.getBig();
                if (url != null) {
                    avatarUrl = url;
                } else {
                    url = oAvatar.getMiddle();
                    if (url != null) {
                        avatarUrl = url;
                    } else {
                        url = oAvatar.getSmall();
                        if (url != null) {
                            avatarUrl = url;
                        }
                    }
                }
            }
        }

        return avatarUrl;
    }

    public int getUid() {
        User user = getUser();

        // 0 stands for no cached user.
        return user == null ? 0 : user.getUid();
    }

    public boolean isLoggedIn() {
        // All three must be present; a user cached without tokens, or tokens without a user,
        // counts as logged out.
        return getToken() != null && getLongToken() != null && getUser() != null;
    }

    /**
     * The logout request is sent without a callback and the local session is cleared straight
     * away, whatever the server answers.
     */
    public void logout(@NonNull Context context) {
        String longToken = getLongToken();

        if (longToken != null) {
            LoaderHelper.makeStringExecutor().request(ApiRequests.logout(longToken)).execute(context);
        }
        clearSession();
    }

    /**
     * Trades the stored long token for a new short token; on success the caller receives the
     * joined token string.
     */
    public void refreshToken(Context context, final TokenCallback callback) {
        LoaderHelper.makeStringExecutor().request(ApiRequests.getShortToken(getLongToken())).requestCallback(new IRequestCallback<String>() {

            @Override
            public void onFailure() {
                callback.onFailure2();
            }

            @Override
            public void onSuccess(String response) {
                onResponse(response);
            }

            public void onResponse(String response) {
                // The "error" field becomes the result flag and "data"."data" the SSOToken object.
                ObjectResult objectResult = Parser.parseObject(response, SSOToken.class, "error", "data", "data");
                int flag = objectResult.getFlag();
                SSOToken ssoToken = (SSOToken) objectResult.getObject();

                // 120012 and 120013, or a missing token, end the session so later calls see no
                // token and cancel instead of retrying.
                if (flag == 120012 || flag == 120013 || ssoToken == null) {
                    clearSession();
                    callback.onFailure2();
                } else {
                    // Saving first means the string passed on is the freshly joined token read
                    // back from preferences.
                    saveSsoToken(ssoToken);
                    callback.onSuccess2(getToken());
                }
            }
        }).execute(context);
    }

    private void saveLongToken(String longToken) {
        PreferenceHelper.writeString("longToken", longToken);
    }

    /**
     * A null SSO or one without a short token clears all four token keys together, so the token,
     * short token, long token and expiry never disagree.
     */
    public void saveSsoToken(@Nullable SSOToken sso) {
        if (sso == null || sso.getShort_token() == null) {
            saveLongToken(null);
            saveShortToken(null);
            saveToken(null);
            saveTokenExpire(0);
        } else {
            saveLongToken(sso.getLong_token());
            ShortToken shortToken = sso.getShort_token();
            saveShortToken(shortToken);
            saveToken(formatToken(shortToken));
            // The short token's expire_in value is what checkToken later compares with the current
            // time in seconds.
            saveTokenExpire(shortToken.getExpire_in());
        }
    }

    private void saveShortToken(ShortToken shortToken) {
        PreferenceHelper.writeString("shortToken", JsonUtil.toString(shortToken));
    }

    private void saveToken(String token) {
        PreferenceHelper.writeString("token", token);
    }

    private void saveTokenExpire(long tokenExpire) {
        PreferenceHelper.writeLong("tokenExp", tokenExpire);
    }

    public void saveUser(@Nullable User user) {
        PreferenceHelper.writeString("user", JsonUtil.toString(user));
    }

    /**
     * Reports the outcome of login: onCancel when there is no session, onFailure3 when a token
     * refresh fails, onSuccess3 otherwise, possibly with a null user.
     */
    public interface LoginCallback {
        void onCancel();

        void onFailure3();

        void onSuccess3(User user);
    }

    /**
     * Reports the outcome of checkToken and refreshToken; onSuccess2 receives the joined token
     * string.
     */
    public interface TokenCallback {
        void onCancel();

        void onFailure2();

        void onSuccess2(String token);
    }
}
