package tv.douyu.model.bean;

/**
 * The check-in state: seconds of watching still needed.
 */
public class CheckIn {
    private int online_time;

    public int getOnline_time() { return online_time; }
    public void setOnline_time(int online_time) { this.online_time = online_time; }
}
