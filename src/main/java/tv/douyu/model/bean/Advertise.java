package tv.douyu.model.bean;

/**
 * An app offered on the advertise page, with its Android download URL; downloaded marks one the
 * user has fetched.
 */
public class Advertise {
    private String name;
    private String down_an_url;
    private boolean downloaded;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDown_an_url() { return down_an_url; }
    public void setDown_an_url(String down_an_url) { this.down_an_url = down_an_url; }
    public boolean isDownloaded() { return downloaded; }
    public void setDownloaded(boolean downloaded) { this.downloaded = downloaded; }
}
