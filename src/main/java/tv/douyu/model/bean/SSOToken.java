/*
 * Pairs a long token string with a nested ShortToken and has no logic. Both start null, so
 * getShort_token() returns null until setShort_token runs, and callers must check it before
 * reading its fields.
 */
package tv.douyu.model.bean;

import java.io.Serializable;

/**
 * <p/>
 * 单点登录响应后的长令牌与短令牌
 */
public class SSOToken implements Serializable {
    /**
     * long_token : LONG_TOKEN_PLACEHOLDER
     * short_token : {
     *      "expire_in" : 1443604009,
     *      "biz_type" : 1,
     *      "uid" : 12345,
     *      "long_token_id" : 15,
     *      "client_type" : 1,
     *      "create_time" : 1441012009,
     *      "short_token" : "SHORT_TOKEN_PLACEHOLDER"
     * }
     */
    private String long_token;
    /**
     * ShortToken is itself Serializable, so the whole pair serializes together.
     */
    private ShortToken short_token;

    public String getLong_token() {
        return long_token;
    }

    public ShortToken getShort_token() {
        return short_token;
    }

    public void setLong_token(String long_token) {
        this.long_token = long_token;
    }

    public void setShort_token(ShortToken short_token) {
        this.short_token = short_token;
    }
}
