/*
 * Turns a failed HttpResult into feedback for the user. The two token-expiry codes go to
 * Message.tokenExpiredCallback; any other code shows the server message as a toast when that
 * message is not empty. The class also holds shared error strings and codes, including the
 * negative client-side code that DefaultSubscriber passes to onFail.
 */
package com.evmeto.message.module;

import android.text.TextUtils;
import android.util.Log;

import com.evmeto.message.Message;
import com.evmeto.message.bean.HttpResult;
import com.evmeto.message.utils.ToastUtil;

public class ErrorModule {

    private static final String TAG = ErrorModule.class.getName();

    public static final String NOKNOW_ERROR = "未知错误";  //未知错误
    public static final String LOGIN_ERROR = "登录失败";  //登录失败
    public static final String CONNECT_ERROR = "网络连接异常";  //网络连接异常
    public static final String LOGIN_AGAIN = "请重新登录";

    public static final int NETWORK_CONNECT_ERROR = -1000; //网络连接异常
    public static final int NULL_TOKEN_EXPIRED = -1001; //登录已过期，请重新登录

    public static final int SHORT_TOKEN_EXPIRED = 4206; // short token expired
    public static final int LONG_TOKEN_EXPIRED = 4203;// long token expired

    public static final int AUTH = 206;
    public static final int TOKEN = 212;
    public static final int LOGIN = 217;
    public static final int AGAIN_FRIEND = 6003;// 重复加好友了
    public static final int NOT_FRIEND = 6004;// 不是好友

    /**
     * deal with error code
     */
    public void showMessage(HttpResult httpResult) {
        if (httpResult == null) {
            return;
        }
        Log.d(TAG, "~~~~~~~~错误码：" + httpResult.status_code + "  错误日志：" + httpResult.message + "~~~~~~~~~");

        // For 4206 and 4203 the server message is never toasted, even when present; only the
        // expiry callback runs, with the code that arrived.
        switch (httpResult.status_code) {
            case SHORT_TOKEN_EXPIRED:
            case LONG_TOKEN_EXPIRED:
                Message.tokenExpiredCallback(httpResult.status_code);
                break;
            default:
                if (!TextUtils.isEmpty(httpResult.message)) {
                    setMessage(httpResult.message);
                }
        }
    }

    /**
     * Public, so callers can show any string through the same toast path that server messages use.
     */
    public void setMessage(String message) {
        ToastUtil.showMessage(message);
    }
}
