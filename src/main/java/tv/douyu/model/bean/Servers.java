package tv.douyu.model.bean;

import java.util.List;

/**
 * The chat servers a room can be joined on; the client picks one of dylist at random.
 */
public class Servers {
    private List<Server> dylist;

    public List<Server> getDylist() { return dylist; }
    public void setDylist(List<Server> dylist) { this.dylist = dylist; }
}
