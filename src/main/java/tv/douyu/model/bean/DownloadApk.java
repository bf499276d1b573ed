package tv.douyu.model.bean;

/**
 * An APK a web page asks the app to download (Command.downLoadApk({url, name})).
 */
public class DownloadApk {
    private String url;
    private String name;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
