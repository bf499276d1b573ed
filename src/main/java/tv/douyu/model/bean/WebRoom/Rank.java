/*
 * Copies one rank list entry out of a WebRoom message: nickname, picture and strength. A missing
 * or non-numeric "str" gives 0.
 */
package tv.douyu.model.bean.WebRoom;

import java.io.Serializable;

/**
 * One entry of the room's gift rank list.
 */
public class Rank implements Serializable {
    private String nn;
    private String pic;
    private int str;

    public Rank(WebRoom webRoom) {
        this.nn = webRoom.get("nn");
        this.pic = webRoom.get("pic");
        this.str = webRoom.getInt("str");
    }

    public String getNn() {
        return nn;
    }

    public String getPic() {
        return pic;
    }

    /**
     * The only setter, so the picture can be replaced after parsing.
     */
    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getStr() {
        return str;
    }
}
