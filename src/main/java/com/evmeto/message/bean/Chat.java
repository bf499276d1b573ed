/*
 * Gson-mapped chat message record. Annotated fields take their JSON keys, such as msg_id into mid
 * and img into avatar. Unannotated fields such as timeStampLocal and sendState are matched under
 * their own names.
 */
package com.evmeto.message.bean;

import com.google.gson.annotations.SerializedName;

public class Chat {
    public int id;
    public int level;
    @SerializedName("msg_id")
    public String mid;
    @SerializedName("uid")
    public String uid;
    @SerializedName("content")
    public String content;
    @SerializedName("message_type")
    public int msgType;
    @SerializedName("timestamp")
    public long timeStamp;
    public long timeStampLocal;
    public int sendState;
    public String subject;
    public String fid;
    @SerializedName("img")
    public String avatar;
    public boolean isRemoveFriend;
    public String friendAvatar;
    public String nickName;
}
