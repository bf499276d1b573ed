/*
 * Holds device description strings as an Ext, so it can be placed wherever an Ext is taken, such
 * as Dot.setE. Apart from os and osv, every field stays null until its setter runs.
 */
package tv.douyu.model.bean;

import android.os.Build;

/**
 * <p/>
 * 终端ext 用户数据类
 */
public class DeviceExt extends Ext {
    /**
     * br : 设备品牌（vivo、oppo等）
     * mod : SM-N7508V
     * imei : 12314213
     * os : android
     * osv : 4.0.4
     * res：1080*1920
     * size:5.5
     */


    private String br;
    private String mod;
    private String imei;
    /**
     * Starts as the literal "android" in every instance, and setOs can replace it.
     */
    private String os = "android";

    /**
     * Read from Build.VERSION.RELEASE when the object is created, so each instance carries the
     * running device's Android release string unless setOsv overrides it.
     */
    private String osv = Build.VERSION.RELEASE;
    private String res;
    private String size;
    private String chan_code;

    public String getBr() {
        return br;
    }

    public void setBr(String br) {
        this.br = br;
    }

    public String getMod() {
        return mod;
    }

    public void setMod(String mod) {
        this.mod = mod;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOsv() {
        return osv;
    }

    public void setOsv(String osv) {
        this.osv = osv;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }


    public String getChan_code()
    {return chan_code;}

    public void setChan_code(String  chan_code ){this.chan_code=chan_code;}
}
