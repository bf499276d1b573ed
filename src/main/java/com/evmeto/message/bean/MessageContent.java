/*
 * Plain holder for a sender uid, message text, nickname and avatar.
 */
package com.evmeto.message.bean;

public class MessageContent {
    public String uid;
    public String content;
    public String nickName;
    public String avator;
}
