/*
 * Main-screen summary: one NewMessage for friend requests, one for system messages, and a list
 * holding each friend's latest message.
 */
package com.evmeto.message.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MainMessage {

	@SerializedName("friends")
	public NewMessage friends; //newFriend
	@SerializedName("messages")   //所有联系人的最新消息, 即该属性下的每一个数据代表来源于不同的好友发来的最新消息,需要根据NewMessage的fid来判断
	public List<NewMessage> messages;
	@SerializedName("systems")
	public NewMessage systems; //消息系统
}
