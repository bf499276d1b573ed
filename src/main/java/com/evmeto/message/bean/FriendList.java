package com.evmeto.message.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * data of /friend/friends: the details of the uids asked for.
 */
public class FriendList {
    @SerializedName("friends")
    public List<Friend> friendList;
}
