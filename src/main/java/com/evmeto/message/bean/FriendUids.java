/*
 * Friend uid list from the server, paired with a lastTimestamp held as a string.
 */
package com.evmeto.message.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 获取好友别表的uids
 */

public class FriendUids {
	@SerializedName("uids")
	public List<String> uids;
	@SerializedName("lastTimestamp")
	public String lastTimestamp;
}
