/*
 * Built from a WebRoom message: it reads ms and dst_weight as ints and parses the nested "sui"
 * value with WebRoomParser into a Sui. There are no setters, so the values are fixed after
 * construction.
 */
package tv.douyu.model.bean.WebRoom;

import java.io.Serializable;

import tv.douyu.util.WebRoomParser;

@Deprecated
public class DonateRes implements Serializable {
    private int ms;
    private int dst_weight;
    private Sui sui;

    public DonateRes(WebRoom webRoom) {
        this.ms = webRoom.getInt("ms");
        this.dst_weight = webRoom.getInt("dst_weight");
        this.sui = new Sui(WebRoomParser.parseWebRoom(webRoom.get("sui")));
    }

    public int getDst_weight() {
        return dst_weight;
    }

    public int getMs() {
        return ms;
    }

    public Sui getSui() {
        return sui;
    }
}
