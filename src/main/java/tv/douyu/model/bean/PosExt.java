/*
 * Holds position details as an Ext, with plain getters and setters and no logic. The string fields
 * start null. pos and rpos are ints, so an unset position reads as 0 and can't be told apart from
 * a stored 0.
 */
package tv.douyu.model.bean;

/**位置扩展 用户数据类*/

public class PosExt extends Ext {
    /**
     * tid : 20        # 一级tab分页id（专题选项卡无此字段）
     * sub_rt : on
     * pos : 1
     * rt : focus
     * rid : 25
     * rpos : 1		   # 栏目内推荐位置（专属栏目显示的字段）
     */
    private String tid;
    private String sub_rt;
    private int pos;
    private String rt;
    /**
     * Kept apart from Dot's own rid field, so setting one never changes the other.
     */
    private String rid;
    private int rpos;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getSub_rt() {
        return sub_rt;
    }

    public void setSub_rt(String sub_rt) {
        this.sub_rt = sub_rt;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getRt() {
        return rt;
    }

    public void setRt(String rt) {
        this.rt = rt;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public int getRpos() {
        return rpos;
    }

    public void setRpos(int rpos) {
        this.rpos = rpos;
    }
}
