/*
 * User search hit from JSON, with level kept as a string and state taken from the status key.
 */
package com.evmeto.message.bean;

import com.google.gson.annotations.SerializedName;

public class SearchUser {

    @SerializedName("uid")
	public String fid;
    @SerializedName("img")
	public String img;
    @SerializedName("level")
	public String level;
    @SerializedName("nickname")
	public String name;
    @SerializedName("status")
	public int state;
	public String mUid;
}
