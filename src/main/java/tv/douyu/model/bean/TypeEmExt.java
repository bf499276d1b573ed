/*
 * Holds two strings, type and em, as an Ext. The only constructor takes both, so every instance
 * starts with them set as passed, possibly null, and the setters can change them later.
 */
package tv.douyu.model.bean;

/**
 * <p/>
 * 蒙板内容用户数据类
 */
public class TypeEmExt extends Ext {
    /**
     * type : launch_page_tap
     * em : 「10」|「11」|「12」|「13」
     */
    private String type;
    private String em;

    public TypeEmExt(String type, String em) {
        this.type = type;
        this.em = em;
    }

    public String getEm() {
        return em;
    }

    public String getType() {
        return type;
    }

    public void setEm(String em) {
        this.em = em;
    }

    public void setType(String type) {
        this.type = type;
    }
}
