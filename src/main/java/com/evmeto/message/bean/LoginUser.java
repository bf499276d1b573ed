/*
 * Logged-in user profile mapped from JSON, including the token, an anchor flag held as a string
 * and the fin count held as a float.
 */
package com.evmeto.message.bean;

import com.google.gson.annotations.SerializedName;

public class LoginUser {
    @SerializedName("nickname")
    public String nickName;
    @SerializedName("uid")
    public String uid;
    public String token;
    @SerializedName("img")
    public String avator;
    @SerializedName("is_anchor")
    public String isAnchor;
    @SerializedName("level")
    public int level;
    @SerializedName("fin")
    public float shareFinCount;

    /**
     * Prints only nickname, uid and token, leaving out avatar, level and counts.
     */
    @Override
    public String toString() {
        return "LoginUser{" +
                "nickName='" + nickName + '\'' +
                ", uid='" + uid + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
