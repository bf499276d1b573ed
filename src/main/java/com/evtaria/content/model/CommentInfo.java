/*
 * Serializable comment record with its post and reply ids, author id and name, text, avatar and
 * reply target fields.
 */
package com.evtaria.content.model;

import java.io.Serializable;

/**
 * 评论的内容: 所在帖子(qid)、回复(aid)、作者和被回复的评论
 */
public class CommentInfo implements Serializable {
    public String qid;
    public int aid;
    public int uid;
    public String cid;
    public String nickname;
    public String content;
    public int to_uid;
    public String to_cid;
    public String to_comment;
    public String avatar;
}
