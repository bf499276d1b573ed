/*
 * Turns one gift message's WebRoom fields into a fixed value. The constructor reads the gift id,
 * hit count, sender nickname and the sender's pg and rg groups, and only getters follow.
 */
package tv.douyu.model.bean.WebRoom;

import java.io.Serializable;

/**
 * A gift given in the room (dgb, older dgn).
 */
public class DonateGift implements Serializable {
    private int gfid;
    private int hits;
    private String nickname;
    private int pg;
    private int rg;

    /**
     * Numbers that are absent or unparsable become 0 through getInt, while a missing "nn" leaves
     * nickname null.
     */
    public DonateGift(WebRoom webRoom) {
        this.gfid = webRoom.getInt("gfid");
        this.hits = webRoom.getInt("hits");
        this.nickname = webRoom.get("nn");
        this.pg = webRoom.getInt("pg");
        this.rg = webRoom.getInt("rg");
    }

    public int getGfid() {
        return gfid;
    }

    public int getHits() {
        return hits;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPg() {
        return pg;
    }

    public int getRg() {
        return rg;
    }
}
