package tv.douyu.model.bean;

/**
 * One task of the user's task page: tid names the task, ps its state or pending reward, and a
 * nonzero a means the server's own text is shown.
 */
public class Mission {
    private int tid;
    private int ps;
    private int a;
    private String text;

    public int getTid() { return tid; }
    public void setTid(int tid) { this.tid = tid; }
    public int getPs() { return ps; }
    public void setPs(int ps) { this.ps = ps; }
    public int getA() { return a; }
    public void setA(int a) { this.a = a; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
}
