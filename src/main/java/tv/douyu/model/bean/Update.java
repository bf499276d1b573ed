package tv.douyu.model.bean;

/**
 * What check_update sends (as a bare object): the newest version, its notes, size in MB and
 * download URL; force_update 1 makes the update mandatory.
 */
public class Update {
    private String version;
    private String update_content;
    private String filesize;
    private String down_url;
    private int force_update;

    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getUpdate_content() { return update_content; }
    public void setUpdate_content(String update_content) { this.update_content = update_content; }
    public String getFilesize() { return filesize; }
    public void setFilesize(String filesize) { this.filesize = filesize; }
    public String getDown_url() { return down_url; }
    public void setDown_url(String down_url) { this.down_url = down_url; }
    public int getForce_update() { return force_update; }
    public void setForce_update(int force_update) { this.force_update = force_update; }
}
