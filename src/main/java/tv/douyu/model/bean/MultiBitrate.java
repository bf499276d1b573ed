package tv.douyu.model.bean;

/**
 * The lower-rate stream paths of a room, each joined to its rtmp_url like rtmp_live.
 */
public class MultiBitrate {
    private String middle;
    private String middle2;

    public String getMiddle() { return middle; }
    public void setMiddle(String middle) { this.middle = middle; }
    public String getMiddle2() { return middle2; }
    public void setMiddle2(String middle2) { this.middle2 = middle2; }
}
