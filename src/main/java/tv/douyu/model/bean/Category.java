package tv.douyu.model.bean;

import java.util.List;

/**
 * A channel of the recommend page: its title and the rooms shown under it.
 */
public class Category {
    private String cate_id;
    private String title;
    private List<Room> rooms;

    public String getCate_id() { return cate_id; }
    public void setCate_id(String cate_id) { this.cate_id = cate_id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public List<Room> getRooms() { return rooms; }
    public void setRooms(List<Room> rooms) { this.rooms = rooms; }
}
