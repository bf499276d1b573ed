/*
 * Per-friend message counter from JSON: destination uid, integer content, count and last message
 * id.
 */
package com.evmeto.message.bean;

import com.google.gson.annotations.SerializedName;

public class Message {
    @SerializedName("dst_uid")
    public String fid;
    @SerializedName("content")
    public int content;
    @SerializedName("count")
    public int count;
    @SerializedName("last_msg_id")
    public int lastMessageId;

}
