/*
 * Room data extended with the extra fields of a full room record: the gift list, a vertical flag,
 * the owner's avatar, the servers and a p2p setting. Each field has a plain getter and setter with
 * no validation.
 */
package tv.douyu.model.bean;

import java.util.List;

public class FullRoom extends Room {
    private List<Gift> gift;
    /**
     * Stored as an int rather than a boolean, and the setter accepts any value.
     */
    private int isVertical;
    private String owner_avatar;
    private Servers servers;
    private int use_p2p;

    public List<Gift> getGift() {
        return gift;
    }

    public void setGift(List<Gift> gift) {
        this.gift = gift;
    }

    public int getIsVertical() {
        return isVertical;
    }

    public void setIsVertical(int isVertical) {
        this.isVertical = isVertical;
    }

    public String getOwner_avatar() {
        return owner_avatar;
    }

    public void setOwner_avatar(String owner_avatar) {
        this.owner_avatar = owner_avatar;
    }

    public Servers getServers() {
        return servers;
    }

    public void setServers(Servers servers) {
        this.servers = servers;
    }

    public int getUse_p2p() {
        return use_p2p;
    }

    public void setUse_p2p(int use_p2p) {
        this.use_p2p = use_p2p;
    }
}
