/*
 * Holds the URLs of a user's avatar picture in big, middle and small sizes, each set and read
 * through plain accessors.
 */
package tv.douyu.model.bean;

/**
 * The avatar URLs of a user in three sizes.
 */
public class Avatar {
    private String big;
    private String middle;
    private String small;

    public String getBig() { return big; }
    public void setBig(String big) { this.big = big; }
    public String getMiddle() { return middle; }
    public void setMiddle(String middle) { this.middle = middle; }
    public String getSmall() { return small; }
    public void setSmall(String small) { this.small = small; }
}
