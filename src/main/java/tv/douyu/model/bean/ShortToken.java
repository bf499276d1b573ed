/*
 * Holds the fields of a short token, six ints and the token string, with plain getters and setters
 * and no checks. Nothing ties create_time to expire_in or compares either one to the clock, so
 * this class performs no expiry test.
 */
package tv.douyu.model.bean;

import java.io.Serializable;

/**
 * <p/>
 * 单点登录响应后的短令牌时效时间
 */
public class ShortToken implements Serializable {
    /**
     * expire_in : 1443604009
     * biz_type : 1
     * uid : 12345
     * long_token_id : 15
     * client_type : 1
     * create_time : 1441012009
     * short_token : SHORT_TOKEN_PLACEHOLDER
     */
    private int biz_type;
    /**
     * Times and ids are stored as int, so a value above 2147483647 can't be held here.
     */
    private int uid;

    public int getBiz_type() {
        return biz_type;
    }

    public int getClient_type() {
        return client_type;
    }

    public int getCreate_time() {
        return create_time;
    }

    public int getExpire_in() {
        return expire_in;
    }

    public int getLong_token_id() {
        return long_token_id;
    }

    public String getShort_token() {
        return short_token;
    }

    public int getUid() {
        return uid;
    }

    public void setBiz_type(int biz_type) {
        this.biz_type = biz_type;
    }

    public void setClient_type(int client_type) {
        this.client_type = client_type;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public void setExpire_in(int expire_in) {
        this.expire_in = expire_in;
    }

    public void setLong_token_id(int long_token_id) {
        this.long_token_id = long_token_id;
    }

    public void setShort_token(String short_token) {
        this.short_token = short_token;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * These are declared after the methods that use them. Java lets methods read fields declared
     * later in the class, so the placement has no effect.
     */
    private int client_type;
    private int create_time;
    private int expire_in;
    private int long_token_id;
    private String short_token;
}
