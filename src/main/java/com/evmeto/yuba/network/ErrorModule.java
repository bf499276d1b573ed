/*
 * Turns a server error state into a short toast, using the Context given at construction.
 * showMessage maps known codes to fixed text, and on a token timeout it also marks the stored
 * token as unusable. Every chosen text goes through setMessage, which replaces text containing
 * Latin letters before it is shown.
 */
package com.evmeto.yuba.network;

import android.content.Context;
import android.widget.Toast;

import com.evmeto.yuba.R;
import com.evmeto.yuba.bean.HttpResult;
import com.evmeto.yuba.bean.LoginUser;
import com.evmeto.yuba.util.ToastUtil;

import java.util.regex.Pattern;

public class ErrorModule {
    private static final String TAG = ErrorModule.class.getName();
    private Context mContext;
    
    public ErrorModule(Context context){
        mContext = context;
    }
    
    private static final int AUTH_ERROR = 206;//验证失败
    private static final int TOKEN_ERROR = 212; //token超时
    private static final int TIME_SMALL = 416; //时间戳错误
    
    public void showMessage(HttpResult.State state){
        // A null state, meaning no usable state in the reply, still produces a toast.
        if (null == state){
            setMessage("未知错误");
            return;
        }
        
        switch (state.code){
            case AUTH_ERROR:
                setMessage("请重新登录");
                break;
            case TOKEN_ERROR:
                LoginUser.setTokenAvailable(mContext, false);//token无效
                setMessage("请重新登录");
                break;
            case 217:
                setMessage(mContext.getString(R.string.yuba_login_manager_impl_login_fail));
                break;
            // Code 240 shows the server's own text, which setMessage still replaces if it is null
            // or contains a Latin letter.
            case 240:
                setMessage(state.msg);
                break;
            // Any other code, including 416, falls back to the generic data-error text.
            default:
                setMessage("数据错误");
                break;
        }
    }
    
    /**
     * Any Latin letter in the message, as in English server text, or no message at all swaps it
     * for the generic data-error toast.
     */
    public void setMessage(String message) {
        // 含英文字母的提示不直接展示
        Pattern p = Pattern.compile("[a-zA-Z]");
        if (message == null || p.matcher(message).find()){
            ToastUtil.showMessage(mContext, "数据错误", Toast.LENGTH_SHORT);
        }else{
            ToastUtil.showMessage(mContext, message, Toast.LENGTH_SHORT);
        }
        
    }
}
