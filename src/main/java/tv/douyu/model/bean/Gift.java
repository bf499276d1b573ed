package tv.douyu.model.bean;

/**
 * A gift of a room, named by its id in the chat's gift messages.
 */
public class Gift {
    private int id;
    private String name;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
