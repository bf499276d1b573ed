/*
 * Received friend-request record read from JSON, where st becomes status and msg becomes content.
 * The constructor tags it with the uid stored in preferences so that equality can tie an apply to
 * the logged-in user.
 */
package com.evmeto.message.bean;

import com.evmeto.message.data.DataManager;
import com.google.gson.annotations.SerializedName;

/**
 * 收到的好友申请列表
 */

public class FriendApply {
    public int level;
    @SerializedName("nickname")
    public String nickName;
    @SerializedName("uid")
    public String fid;
    @SerializedName("username")
    public String userName;
    @SerializedName("msg")
    public String content;
    @SerializedName("img")
    public String avatar;
    @SerializedName("st")
    public int status;
    @SerializedName("timestamp")
    public long timestamp;


    public String mUid;

    public FriendApply() {
        this.mUid = DataManager.getSharePrefreshHelper().getString("uid");
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEquals = false;
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (obj instanceof FriendApply) {
            FriendApply friendApply = (FriendApply) obj;
            String uid = DataManager.getSharePrefreshHelper().getString("uid");
            // The other object's mUid is compared with the uid stored at call time, not with this
            // object's mUid, and then the two fids are compared.
            if (uid.equals(friendApply.mUid) &&
                    friendApply.fid.equals(this.fid)) {
                isEquals = true;
            }
        }
        return isEquals;
    }

    @Override
    public int hashCode() {
        // Only fid feeds the hash. Equal objects share a fid, so this agrees with equals, and a
        // null fid hashes to 0.
        return fid == null ? 0 : fid.hashCode();
    }
}
