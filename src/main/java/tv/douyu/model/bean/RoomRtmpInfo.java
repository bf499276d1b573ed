package tv.douyu.model.bean;

import java.util.List;

/**
 * The stream of a room: the play address is rtmp_url + "/" + rtmp_live. cdns lists the lines it can
 * be played from; rates, when present, the definitions it is offered in.
 */
public class RoomRtmpInfo {
    private String rtmp_url;
    private String rtmp_live;
    private List<LineBean> cdns;
    private List<Integer> rates;

    public String getRtmpUrl() { return rtmp_url; }
    public void setRtmp_url(String rtmp_url) { this.rtmp_url = rtmp_url; }
    public String getRtmpLive() { return rtmp_live; }
    public void setRtmp_live(String rtmp_live) { this.rtmp_live = rtmp_live; }
    public List<LineBean> getLineBeans() { return cdns; }
    public void setCdns(List<LineBean> cdns) { this.cdns = cdns; }
    public void setRates(List<Integer> rates) { this.rates = rates; }

    public boolean hasBitRate() {
        return rates != null && !rates.isEmpty();
    }
}
