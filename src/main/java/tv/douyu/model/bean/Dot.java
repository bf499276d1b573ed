package tv.douyu.model.bean;

import java.io.Serializable;

/**
 * Every field is serialized with the Dot. e is typed Ext, which is Serializable, so any Ext
 * subclass set there goes along.
 */
public class Dot implements Serializable {


    /**
     * ct : 平台
     * rid : 房间号
     * rpc : 分类
     * pc : 分页
     * up : uid
     * ac : actype
     * pt: playtime
     * dur: duration
     * av : 自定义
     * net:  network
     * d:data
     * i: index
     * pro: host_site #宿主标记，里面有 host_activity  和host_site。   host_activity 宿主为第三发活动，host_site  宿主为站点本身
     * oct: ontime,code,
     * e: ext
     */
    /*** 底层统计*/
    private String ct = "android_pro";/*** 用户ID*/
    /**
     * ct starts as "android_pro", rid as "0", rpc as "" and pro as "host_site". up, pc, ac, av,
     * net and d stay null until set.
     */
    private String up;/*** 房间ID*/
    private String rid = "0";  /*** 索引*/
    private int i;/*** classify 分类*/
    private String rpc = "";
    /*** pclick 分页*/
    private String pc;
    /*** actype*/
    private String ac;
    /*** or  play_time*/
    private long pt;
    /*** duration*/
    private long dur = 0;
    /*** 鱼丸数量 发送弹幕数量*/
    private String av;
    /*** net    和h5内容保持一致*/
    private String net;/*** data    和h5内容保持一致*/
    private String d;
    /*** 宿主标记*/
    private String pro = "host_site";/*** json,前2个key分别为 ontime,code中有接口请求结果，其他key为json中的其他key*/
    /**
     * pt, dur and oct are longs and i is an int, all starting at 0.
     */
    private long oct;
    private Ext e;

    /**
     * Leaves every field at the defaults above; callers fill the rest through setters.
     */
    public Dot() {
    }

    public String getAc() {
        return ac;
    }

    public String getAv() {
        return av;
    }

    public String getCt() {
        return ct;
    }

    public String getD() {
        return d;
    }

    public long getDur() {
        return dur;
    }

    public Ext getE() {
        return e;
    }

    public int getI() {
        return i;
    }

    public String getNet() {
        return net;
    }

    public long getOct() {
        return oct;
    }

    public String getPc() {
        return pc;
    }

    public String getPro() {
        return pro;
    }

    public long getPt() {
        return pt;
    }

    public String getRid() {
        return rid;
    }

    public String getRpc() {
        return rpc;
    }

    public String getUp() {
        return up;
    }

    public void setAc(String ac) {
        this.ac = ac;
    }

    public void setAv(String av) {
        this.av = av;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public void setD(String d) {
        this.d = d;
    }

    public void setDur(long dur) {
        this.dur = dur;
    }

    public void setE(Ext e) {
        this.e = e;
    }

    public void setI(int i) {
        this.i = i;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public void setOct(long oct) {
        this.oct = oct;
    }

    public void setPc(String pc) {
        this.pc = pc;
    }

    public void setPro(String pro) {
        this.pro = pro;
    }

    public void setPt(long pt) {
        this.pt = pt;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setRpc(String rpc) {
        this.rpc = rpc;
    }


    public void setUp(String up) {
        this.up = up;
    }
}
