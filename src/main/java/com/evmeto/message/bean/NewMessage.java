/*
 * Latest-message summary for one conversation, read from JSON and stamped at construction with the
 * stored login uid. Equality and hashing key on the dst_uid value in fid together with that uid.
 * Hash-based collections therefore hold one entry per friend for the logged-in user.
 */
package com.evmeto.message.bean;

import com.evmeto.message.data.DataManager;
import com.google.gson.annotations.SerializedName;

public class NewMessage {
    @SerializedName("dst_uid")
    public String fid;
    @SerializedName("content")
    public String content;
    @SerializedName("count")
    public int count;
    @SerializedName("message_type")
    public int msg_type;
    @SerializedName("timestamp")
    public long timestamp;
    @SerializedName("nickname")
    public String nickName;
    @SerializedName("icon")
    public String avatar;
    @SerializedName("subject")
    public String subject;
    @SerializedName("msg_id")
    public String msg_id;
    @SerializedName("level")
    public int level;

    public String uid;       //当前登陆用户 uid 不需要赋值
    public int isDelete;
    public String from;


    /**
     * Reads the uid from preferences on every construction, so it gets "" when no uid is stored.
     */
    public NewMessage(){
        this.uid = DataManager.getSharePrefreshHelper().getString("uid");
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
        if (obj instanceof NewMessage) {
            NewMessage newMessage = (NewMessage) obj;
            String uid = DataManager.getSharePrefreshHelper().getString("uid");
            // Compares the other object's uid with the uid stored at call time rather than with
            // this.uid, then compares the fids.
            if (uid.equals(newMessage.uid) &&
                    newMessage.fid.equals(this.fid)) {
                isEquals = true;
            }
        }
        return isEquals;
    }

    @Override
    public int hashCode() {
        // The hash uses fid alone, which every pair that is equal under equals shares, and a null
        // fid gives 0.
        return fid == null ? 0 : fid.hashCode();
    }

}
