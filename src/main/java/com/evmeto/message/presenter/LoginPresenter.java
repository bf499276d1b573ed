/*
 * Fetches the signed-in user from the "/user" endpoint and stores the result. On success it marks
 * the token available, saves uid and avatar in shared preferences, and upserts that user's row in
 * the login-user table. It then posts an RxBus event that hides the login dialog and runs
 * initConfig, which loads the friend list and requests the mobile config. The config response
 * supplies numeric polling bounds, and MessageService starts whether that request succeeds or
 * fails. queryLoginUser reads the stored row back, and handlerError repeats the user request when
 * a token is stored without a uid.
 */
package com.evmeto.message.presenter;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.evmeto.message.bean.HttpResult;
import com.evmeto.message.bean.LoginUser;
import com.evmeto.message.bean.MobileConfig;
import com.evmeto.message.data.DataManager;
import com.evmeto.message.data.http.ApiHelper;
import com.evmeto.message.data.http.HeaderHelper;
import com.evmeto.message.data.http.RetrofitHelper;
import com.evmeto.message.module.RxBus;
import com.evmeto.message.module.RxBusModule;
import com.evmeto.message.service.MessageService;
import com.evmeto.message.utils.TransformerUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;

/**
 * 登录presenter
 */

public class LoginPresenter extends BasePresenter<LoginUser> {

    private static final String TAG = LoginPresenter.class.getName();

    /**
     * 获取用户信息
     */
    public void getUser(Map<String, String> params) {


        // 设置header
        HeaderHelper helper = new HeaderHelper();
        // The same params map is used both to build the signed header map and as the query, so the
        // headers match the request that is sent.
        Map<String, String> map = helper.getHeaderMap("/user", params, "GET");

        // Network errors and non-200 status codes both end in onUserFail, so every failure posts
        // the same RxBus event.
        DataManager.getApiHelper().getUser(map, params)
                .compose(TransformerUtil.<HttpResult<LoginUser>>defaultScheduler())
                .subscribe(new Subscriber<HttpResult<LoginUser>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        onUserFail();
                    }

                    @Override
                    public void onNext(HttpResult<LoginUser> loginUserHttpResult) {
                        // status_code is read from the response body, so a body reporting an error
                        // counts as a failure even when the HTTP call itself succeeded.
                        if (loginUserHttpResult.status_code == 200) {
                            onUserSuccess(loginUserHttpResult.data);
                        } else {
                            onUserFail();
                        }
                    }
                });
    }

    /**
     * 登录站内信失败
     */
    private void onUserFail() {
        RxBusModule module = new RxBusModule();
        // Posting false tells RxBus subscribers to keep the login dialog on screen.
        module.isHideDialog = false;
        RxBus.getInstance().post(module);
        Log.d(TAG, "站内信登录失败");

    }

    /**
     * 登录站内信成功
     */
    private void onUserSuccess(LoginUser loginUser) {
        Log.d(TAG, "站内信登录成功");
        // The token is marked available before the database write, so the flag is set even if the
        // later steps throw.
        DataManager.getSharePrefreshHelper().setTokenAvailable(true);

        DataManager.getSharePrefreshHelper().setString("uid", loginUser.uid);
        DataManager.getSharePrefreshHelper().setString("avatar", loginUser.avator);

        Uri uri = DataManager.getDatabaseHelper().getLoginUserUri();

        ContentValues values = new ContentValues();
        values.put("uid", loginUser.uid);
        values.put("nickname", loginUser.nickName);
        values.put("avatar", loginUser.avator);
        values.put("level", loginUser.level);
        values.put("shaseFinCount", loginUser.shareFinCount);
        // The token comes from the value already in preferences, not from the response.
        values.put("token", DataManager.getSharePrefreshHelper().getString("token"));
        values.put("isAnchor", loginUser.isAnchor);
        String[] args = {DataManager.getSharePrefreshHelper().getString("uid")};
        // 查询用户信息
        Cursor cursor = DataManager.getDatabaseHelper().query(uri, null, "uid = ?", args, null);
        // This is an upsert: an existing row for the uid is updated, otherwise one is inserted, so
        // each uid keeps a single row.
        if (cursor.moveToFirst()) {
            DataManager.getDatabaseHelper().update(uri, values, "uid = ?", args);
        } else {
            DataManager.getDatabaseHelper().insert(uri, values);
        }

        cursor.close();
        // 登录成功后隐藏登录界面
        RxBusModule module = new RxBusModule();
        // The dialog is hidden only after preferences and the database row are written, so
        // listeners that react can already read the new user.
        module.isHideDialog = true;
        RxBus.getInstance().post(module);

        // 用户登录成功后初始化操作
        initConfig();
    }


    /**
     * 初始化操作
     */
    public void initConfig() {
        // 请求mobile/config接口
        getMobileConfig();
        // 拉取最新的好友列表数据
        FriendListPresenter.getInstance().initFriendListData();
    }

    /**
     * 查询数据库登录用户信息
     */
    public LoginUser queryLoginUser() {

        LoginUser loginUser = null;
        Uri uri = DataManager.getDatabaseHelper().getLoginUserUri();
        String uid = DataManager.getSharePrefreshHelper().getString("uid");
        String[] args = {uid};
        // 查询用户信息
        Cursor userCursor = DataManager.getDatabaseHelper().query(uri, null, "uid = ?", args, null);
        // On a fresh cursor, moveToNext lands on the first row. Only token, nickname and uid are
        // filled in, and the method returns null when no row matches the stored uid.
        if(userCursor.moveToNext()){
             loginUser = new LoginUser();
            loginUser.token = userCursor.getString(userCursor.getColumnIndex("token"));
            loginUser.nickName = userCursor.getString(userCursor.getColumnIndex("nickname"));
            loginUser.uid = uid;
            userCursor.close();
        }else{
            userCursor.close();
        }
        return loginUser;
    }

    /**
     * 获取轮训模式
     */
    public void getMobileConfig() {

        Map<String, String> params = new HashMap<>();
        params.put("project", "im");

        // 设置header
        HeaderHelper headerHelper = new HeaderHelper();
        Map<String, String> map = headerHelper.getHeaderMap("/mobileConfig", params, "GET");

        // The config request goes through the Retrofit instance from RetrofitHelper.initPolling
        // rather than through DataManager's ApiHelper.
        RetrofitHelper.initPolling().create(ApiHelper.class).getConfig(map, params)
                .compose(TransformerUtil.<HttpResult<MobileConfig>>defaultScheduler())
                .subscribe(new Subscriber<HttpResult<MobileConfig>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        onFail();
                    }

                    @Override
                    public void onNext(HttpResult<MobileConfig> mobileConfigHttpResult) {
                        if (mobileConfigHttpResult.status_code == 200) {
                            onSuccess(mobileConfigHttpResult.data);
                        } else {
                            onFail();
                        }
                    }
                });

    }

    /**
     * 轮训操作失败
     */
    private void onFail() {
        // The service starts on failure too, so polling still runs with whatever interval values
        // are already stored.
        MessageService.start();
    }

    /**
     * 轮训操作成功
     */
    private void onSuccess(MobileConfig config) {
        // A null config skips saving but still reaches MessageService.start below.
        if (config != null) {
            // 保存轮训时间值
            saveTime("inMinTime", config.inMinTime, "inMaxTime", config.inMaxTime);
            saveTime("outMinTime", config.outMinTime, "outMaxTime", config.outMaxTime);
        }

        MessageService.start();
    }

    /**
     * 保存前后台轮训时间值
     *
     * @param minKey   最小值主键
     * @param minValue 最小值值
     * @param maxKey   最大值主键
     * @param maxValue 最大值值
     */
    private void saveTime(String minKey, String minValue, String maxKey, String maxValue) {
        // The pair is saved only when both values are non-empty digit strings. For example, "30"
        // and "120" are stored, while "-5" or "1.5" leaves both keys unchanged, so a minimum is
        // never saved without its maximum.
        if (!TextUtils.isEmpty(minValue) && !TextUtils.isEmpty(maxValue) && minValue.matches("^[0-9]+$") && maxValue.matches("^[0-9]+$")) {
            DataManager.getSharePrefreshHelper().setInt(minKey, Integer.parseInt(minValue));
            DataManager.getSharePrefreshHelper().setInt(maxKey, Integer.parseInt(maxValue));
        }
    }

    /**
     * 异常处理
     */
    public void handlerError() {
        String uid = DataManager.getSharePrefreshHelper().getString("uid");
        // 本地存有token 但没有存储uid
        if (!TextUtils.isEmpty(DataManager.getSharePrefreshHelper().getString("token")) && TextUtils.isEmpty(uid)) {
            HashMap<String, String> params = new HashMap<>();
            // A new presenter sends the request with empty params, and its success path stores the
            // uid, which ends this condition on later calls.
            new LoginPresenter().getUser(params);

        }
    }

}
