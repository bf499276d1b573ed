/*
 * Mutable bean of seven private fields, each with a getter and setter. Fields stay null or 0 until
 * set.
 */
package com.evmeto.yuba.bean;

/**
 * 等级提示(经验增加、升级)的内容
 */
public class LvInfo {
    private String currentLevel;
    private int currentEx;
    private int totalEx;
    private String toastType;
    private String tid;
    private int addEx;
    private String toastTitle;

    /**
     * Accessors neither check nor convert. A setter accepts null, and a getter returns exactly
     * what was last set.
     */
    public String getCurrentLevel() { return currentLevel; }
    public void setCurrentLevel(String currentLevel) { this.currentLevel = currentLevel; }
    public int getCurrentEx() { return currentEx; }
    public void setCurrentEx(int currentEx) { this.currentEx = currentEx; }
    public int getTotalEx() { return totalEx; }
    public void setTotalEx(int totalEx) { this.totalEx = totalEx; }
    public String getToastType() { return toastType; }
    public void setToastType(String toastType) { this.toastType = toastType; }
    public String getTid() { return tid; }
    public void setTid(String tid) { this.tid = tid; }
    public int getAddEx() { return addEx; }
    public void setAddEx(int addEx) { this.addEx = addEx; }
    public String getToastTitle() { return toastTitle; }
    public void setToastTitle(String toastTitle) { this.toastTitle = toastTitle; }
}
