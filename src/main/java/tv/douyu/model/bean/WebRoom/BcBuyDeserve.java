/*
 * Built from a WebRoom message. Only cnt, lev and the nested sui value are read, and there are no
 * setters, so the object is fixed once it is constructed.
 */
package tv.douyu.model.bean.WebRoom;

import java.io.Serializable;

import tv.douyu.util.WebRoomParser;

/**
 * 赠送鱼丸记录
 */
@Deprecated
public class BcBuyDeserve implements Serializable {
    /**
     * cnt
     * hits
     * gid
     * rid
     * sid
     * lev
     * sui
     * lhits
     */
    private int cnt = 0;
    private int gid;
    private int hits = 1;
    private int lev = 0;
    private int lhits;
    private int rid;
    private int sid;
    private Sui sui;

    /**
     * gid, lhits, rid and sid are never assigned and stay 0, and hits keeps its initial value of
     * 1. sui is parsed from the raw "sui" value with WebRoomParser before it is wrapped in a Sui.
     */
    public BcBuyDeserve(WebRoom webRoom) {
        this.cnt = webRoom.getInt("cnt");
        this.lev = webRoom.getInt("lev");
        this.sui = new Sui(WebRoomParser.parseWebRoom(webRoom.get("sui")));
    }

    public int getCnt() {
        return cnt;
    }

    public int getGid() {
        return gid;
    }

    public int getHits() {
        return hits;
    }

    public int getLev() {
        return lev;
    }

    public int getLhits() {
        return lhits;
    }

    public int getRid() {
        return rid;
    }

    public int getSid() {
        return sid;
    }

    public Sui getSui() {
        return sui;
    }
}
