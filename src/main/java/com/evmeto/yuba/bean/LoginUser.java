/*
 * Model of the logged-in user, mapped from JSON through the serialized names and to the loginUser
 * database table keyed by id. Static helpers manage the token in the private "token" preferences
 * file. The token string and a tokenAvailable flag are stored separately, and the flag controls
 * reading: getToken and isLogin both go through getTokenAvailable, which defaults to false. A
 * token written with setToken therefore stays hidden until setTokenAvailable(true) is called.
 */
package com.evmeto.yuba.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.evmeto.yuba.service.LoginManagerImpl;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 登录用户信息
 */
@Table(name = "loginUser")
public class LoginUser implements Serializable {
    @Id
    public int id;
    @SerializedName("uid")
    public int uid;
    @SerializedName("token")
    public String token;
    @SerializedName("memo")
    public String memo;
    public String sex;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("topic_id")
    public String topicId;
    public String areas;
    @SerializedName("avatar_big")
    public String avatarBig;
    @SerializedName("avatar_middle")
    public String avatarMiddle;
    @SerializedName("avatar_small")
    public String avatarSmall;
    @SerializedName("step")
    public int step;
    @SerializedName("lovegame")
    public String lovegame;
    public int lastLogin;
    public String phoneNum;
    public String mQq;
    public String mEmail;
    @SerializedName("isDeleted")
    public boolean isDeleted;
    public String followNum;//关注数
    public String fansNum;//粉丝数
    public int online;
    @SerializedName("question_num")
    public int postNum;
    @SerializedName("answer_num")
    public int answerNum;
    @SerializedName("liked_num")
    public int likedNum;
    @SerializedName("newuser")
    public int newuser;
    @SerializedName("gender")
    public String gender;//性别

    //将 token 保存到 SharePreferences
    public static void setToken(Context ct, String token) {
        SharedPreferences sp = ct.getSharedPreferences("token",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("token", token);
        // apply writes to disk asynchronously, but later reads through the same SharedPreferences
        // see the new value at once.
        editor.apply();
    }


    //获取 token
    public static String getToken(Context ct) {
        // Returns an empty string both when the flag is false or unset and when no token was ever
        // stored, so callers cannot tell these cases apart.
        if (!getTokenAvailable(ct)) {
            return "";
        } else {
            SharedPreferences sp = ct.getSharedPreferences("token",
                    Context.MODE_PRIVATE);
            String token = sp.getString("token", "");
            return token;
        }
    }

    //将 tokenAvailable 保存到 SharePreferences
    public static void setTokenAvailable(Context ct, boolean available) {
        SharedPreferences sp = ct.getSharedPreferences("token",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("tokenAvailable", available);
        editor.apply();
    }

    //获取 tokenAvailable
    public static boolean getTokenAvailable(Context ct) {
        SharedPreferences sp = ct.getSharedPreferences("token",
                Context.MODE_PRIVATE);
        // Defaults to false when the key was never written, for example on a fresh install.
        return sp.getBoolean("tokenAvailable", false);
    }

    public static boolean isLogin(Context context) {
        return getTokenAvailable(context);
    }

    public static LoginUser getLoginUser(Context context) {
        // Delegates to LoginManagerImpl and creates a new instance on each call.
        return new LoginManagerImpl().getLoginUser(context);
    }

    @Override
    public String toString() {
        // Covers only some of the fields and leaves out profile details such as sex, areas,
        // avatars and contact fields.
        return "LoginUser{" +
                "id=" + id +
                ", uid=" + uid +
                ", token='" + token + '\'' +
                ", nickname='" + nickname + '\'' +
                ", memo='" + memo + '\'' +
                ", lovegame=" + lovegame +
                ", questionNum=" + postNum +
                ", answerNum=" + answerNum +
                ", likedNum='" + likedNum + '\'' +
                ", followNum='" + followNum + '\'' +
                ", fansNum='" + fansNum + '\'' +
                ", online=" + online +
                '}';
    }
}
