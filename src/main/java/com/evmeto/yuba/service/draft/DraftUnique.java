/*
 * Builds draft keys of the form uid_id_type from the logged-in user, so drafts of different
 * accounts get different keys.
 */
package com.evmeto.yuba.service.draft;

import android.content.Context;

import com.evmeto.yuba.bean.LoginUser;

/**
 * 草稿的唯一标识: 当前用户 + 圈子/帖子 id (+ 类型), 不同用户的草稿互不覆盖
 */
public class DraftUnique {
    private static final DraftUnique INSTANCE = new DraftUnique();

    public static DraftUnique getInstance() {
        return INSTANCE;
    }

    public String getDefaultUnique(Context context, String id) {
        return getDefaultUnique(context, id, "");
    }

    public String getDefaultUnique(Context context, String id, String type) {
        LoginUser user = LoginUser.getLoginUser(context);
        // uid falls back to 0 with no logged-in user; e.g. uid 42, id "7" and type "vote" give
        // "42_7_vote".
        return (user == null ? 0 : user.uid) + "_" + id + "_" + type;
    }
}
