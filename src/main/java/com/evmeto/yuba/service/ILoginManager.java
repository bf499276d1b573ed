package com.evmeto.yuba.service;

import android.content.Context;

import com.evmeto.yuba.bean.LoginUser;

/**
 * 登录管理接口
 */
public interface ILoginManager {

    /**
     * 使用yuba的token登录
     */
    void login(Context mContext, String yubaToken);

    /**
     * 使用斗鱼账号密码登录
     * @param context context
     * @param userName userName
     * @param userPass userPass
     */
    void loginOnDy(Context context, String userName, String userPass);

    /**
     * 退出登录
     */
    boolean logout(Context mContext);

    /**
     * 从本地数据库里获取登录用户
     */
    LoginUser getLoginUser(Context mContext);


    boolean updateLoginUser(Context mContext, LoginUser loginUser);
}
