/*
 * Result of the new-message poll. It carries counts for system messages, for private messages
 * together with the latest msg_id, and for friend requests, each in its own nested type.
 */
package com.evmeto.message.bean;

import com.google.gson.annotations.SerializedName;

public class Polling {

	public MessageSystems 	systems;
	public Messages 		message;
	public Friends			friends;
	
	public static class MessageSystems{
		@SerializedName("count")
		public int count;
	}
	
	public static class Messages{
		public int count;
		@SerializedName("msg_id")
		public String lastMessageId;
	}
	
	public static class Friends{
		public int count;
	}

	/**
	 * Log dump of the three counts, read through each section's count field.
	 */
	@Override
	public String toString() {
		return "\t >>> new/message:\n" +
				"\t >>> Polling{" +
				"systems=" + systems.count +
				", message=" + message.count +
				", friends=" + friends.count +
				'}';
	}
}
