package tv.douyu.model.bean.WebRoom;

import java.io.Serializable;

/**
 * The sender's user info nested in chat and gift messages.
 */
public class Sui implements Serializable {
    private String nick;
    private int rg;
    private int pg;

    /**
     * A null WebRoom (a missing "sui" value) leaves every field empty.
     */
    public Sui(WebRoom webRoom) {
        if (webRoom != null) {
            this.nick = webRoom.get("nick");
            this.rg = webRoom.getInt("rg");
            this.pg = webRoom.getInt("pg");
        }
    }

    public String getNick() {
        return nick;
    }

    public int getRg() {
        return rg;
    }

    public int getPg() {
        return pg;
    }
}
