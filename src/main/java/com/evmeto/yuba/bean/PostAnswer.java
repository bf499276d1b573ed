/*
 * Content returned after an answer is posted; toString builds a JSON-like object text by hand.
 */
package com.evmeto.yuba.bean;

import java.io.Serializable;

/**
 * 发布回答后返回的内容
 */
public class PostAnswer implements Serializable{
    public String content;
    public String describe;
    public String qid;
    public int aid;
    public int uid;
    public String nickname;
    public String avatar;
    public String follow_num;
    public String like_dislike_num;
    public int is_like;
    public boolean is_floor_host;
    public boolean is_topic_manager;
    public boolean hasExp;
    public int level;
    public String levelUp;
    public int nextExp;
    public int currentExp;
    public String level_color;//颜色

    @Override
    public String toString() {
        // Builds the text by plain concatenation: string fields are quoted, ints and booleans are
        // bare, and uid is quoted although it is an int. For example, aid 5 and uid 7 give
        // "aid":5,"uid":"7". A null string field appears as "null" inside quotes, and field text
        // is inserted as is, without escaping.
        return "{\"content\":\""
                + content + '\"' +
                ",\"describe\":\""
                + describe + '\"' +
                ",\"qid\":\""
                + qid + '\"' +
                ",\"aid\":"
                + aid +
                ",\"uid\":\""
                + uid + '\"' +
                ",\"nickname\":\""
                + nickname + '\"' +
                ",\"avatar\":\""
                + avatar + '\"' +
                ",\"follow_num\":\""
                + follow_num + '\"' +
                ",\"like_dislike_num\":\""
                + like_dislike_num + '\"' +
                ",\"is_like\":"
                + is_like +
                ",\"is_floor_host\":"
                + is_floor_host +
                ",\"is_topic_manager\":"
                + is_topic_manager +
                ",\"hasExp\":"
                + hasExp +
                ",\"level\":"
                + level +
                ",\"levelUp\":\""
                + levelUp + '\"' +
                ",\"nextExp\":"
                + nextExp +
                ",\"currentExp\":"
                + currentExp +
                ",\"level_color\":\""
                + level_color + '\"' +
                '}';
    }
}
