package tv.douyu.model.bean;

/**
 * A video auth from MakeUrlClient.getVideoAuth: the server time it was made for and the cptl and
 * csign values a stream request carries (the device tag it also gives is not sent).
 */
public class RtmpEncrypt {
    private final long time;
    private final String cptl;
    private final String csign;

    public RtmpEncrypt(long time, String device, String cptl, String csign) {
        this.time = time;
        this.cptl = cptl;
        this.csign = csign;
    }

    public long getTime() { return time; }
    public String getCptl() { return cptl; }
    public String getCsign() { return csign; }
}
