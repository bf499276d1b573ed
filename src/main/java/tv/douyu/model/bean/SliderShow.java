/*
 * Holds one banner slide: an id, a title and picture URL for display, and the nested Room the
 * slide leads to.
 */
package tv.douyu.model.bean;

/**
 * A slide of the recommend page's banner, leading to its room.
 */
public class SliderShow {
    private int id;
    private String title;
    private String pic_url;
    private Room room;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getPic_url() { return pic_url; }
    public void setPic_url(String pic_url) { this.pic_url = pic_url; }
    public Room getRoom() { return room; }
    public void setRoom(Room room) { this.room = room; }
}
