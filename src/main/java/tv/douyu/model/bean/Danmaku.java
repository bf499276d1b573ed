package tv.douyu.model.bean;

/**
 * One chat message shown over the video: its text, sender, colour and the sender's room group
 * (rg) and platform group (pg); selfSent marks the user's own messages.
 */
public class Danmaku {
    private int color;
    private String content;
    private String sender;
    private int roomGroup;
    private int pg;
    private boolean selfSent;

    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getSender() { return sender; }
    public void setSender(String sender) { this.sender = sender; }
    public int getRoomGroup() { return roomGroup; }
    public void setRoomGroup(int roomGroup) { this.roomGroup = roomGroup; }
    public int getPg() { return pg; }
    public void setPg(int pg) { this.pg = pg; }
    public boolean isSelfSent() { return selfSent; }
    public void setSelfSent(boolean selfSent) { this.selfSent = selfSent; }
}
