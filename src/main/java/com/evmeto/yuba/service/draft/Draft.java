/*
 * Maps one draft post to a row of the draft table through xUtils annotations; DraftMgrImpl reads
 * and writes these rows, matching them on identify.
 */
package com.evmeto.yuba.service.draft;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 草稿实体
 */
@Table(name = "draft")
public class Draft {
    /**
     * 主键ID
     */
    @Id
    @Column(column = "_id")
    public int id;
    /**
     * 草稿标题
     */
    @Column(column = "title")
    public String title;
    /**
     * 草稿内容
     */
    @Column(column = "yubacontent")
    public String content;
    /**
     * 草稿选项,json格式
     */
    @Column(column = "option")
    public String option;
    /**
     * 草稿属于哪个圈子或者圈子的哪个主题
     */
    @Column(column = "identify")
    public String identify;
    /**
     * 草稿过期类型,是否保持活动时间
     */
    @Column(column = "expired_type")
    public int expiredType;

    @Override
    public String toString() {
        // The text form leaves out id, identify and expiredType, and labels the option field as
        // options.
        return "{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", options='" + option + '\'' +
                '}';
    }
}
