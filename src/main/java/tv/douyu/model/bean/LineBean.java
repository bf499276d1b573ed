package tv.douyu.model.bean;

/**
 * One CDN line of a stream: the name shown and the name sent back as the cdn parameter.
 */
public class LineBean {
    public String line_name;
    public String line_real_name;
}
