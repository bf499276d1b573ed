package tv.douyu.model.bean;

/**
 * A rank badge from cq_rule: the least strength it takes and its pictures.
 */
public class RankRule {
    private int strength;
    private String pic;
    private String mpic;

    public int getStrength() { return strength; }
    public void setStrength(int strength) { this.strength = strength; }
    public String getPic() { return pic; }
    public void setPic(String pic) { this.pic = pic; }
    public String getMpic() { return mpic; }
    public void setMpic(String mpic) { this.mpic = mpic; }
}
