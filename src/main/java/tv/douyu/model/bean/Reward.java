package tv.douyu.model.bean;

/**
 * A reward granted by a box or task: the number of yuwan given.
 */
public class Reward {
    private int gift_count;

    public int getGift_count() { return gift_count; }
    public void setGift_count(int gift_count) { this.gift_count = gift_count; }
}
