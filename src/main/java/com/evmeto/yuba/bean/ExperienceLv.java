/*
 * Plain data holder with public fields. toString prints every field, with levelUp in single
 * quotes.
 */
package com.evmeto.yuba.bean;

/**
 * 发帖、评论后返回的经验信息
 */
public class ExperienceLv {
    public boolean hasExp;
    public int currentExp;
    public int nextExp;
    public int level;
    public String levelUp;
    public int aid;

    @Override
    public String toString() {
        return "ExperienceLv{hasExp=" + hasExp + ", currentExp=" + currentExp + ", nextExp=" + nextExp
                + ", level=" + level + ", levelUp='" + levelUp + "', aid=" + aid + '}';
    }
}
