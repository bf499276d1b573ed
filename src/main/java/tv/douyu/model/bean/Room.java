/*
 * Carries one live room's data, with fields named after the JSON keys so a parser can fill them
 * through the setters. Equality and hash code rest on room_id alone. A set, a list lookup or the
 * History subclass therefore treats two entries with the same id as one room, whatever their other
 * fields hold.
 */
package tv.douyu.model.bean;

/**
 * A live room as the room lists, search and room info send it. Two rooms are equal when their
 * room_id is, so a list or history keeps one entry per room.
 */
public class Room {
    /**
     * room_id is the room's identity: equals and hashCode read nothing else. A room whose id
     * changes while it sits in a hash set can no longer be found there.
     */
    private String room_id;
    private String room_name;
    private String room_src;
    private String nickname;
    private int online;
    private int show_status;
    private int owner_uid;
    private String cid1;
    private String cid2;
    private String cate2_name;
    private String show_details;
    private String rtmp_url;
    private String rtmp_live;
    private String[] cdns;
    private MultiBitrate rtmp_multi_bitrate;

    public String getRoom_id() { return room_id; }
    public void setRoom_id(String room_id) { this.room_id = room_id; }
    public String getRoom_name() { return room_name; }
    public void setRoom_name(String room_name) { this.room_name = room_name; }
    public String getRoom_src() { return room_src; }
    public void setRoom_src(String room_src) { this.room_src = room_src; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public int getOnline() { return online; }
    public void setOnline(int online) { this.online = online; }
    /** 1 while the room is live. */
    public int getShow_status() { return show_status; }
    public void setShow_status(int show_status) { this.show_status = show_status; }
    public int getOwner_uid() { return owner_uid; }
    public void setOwner_uid(int owner_uid) { this.owner_uid = owner_uid; }
    public String getCid1() { return cid1; }
    public void setCid1(String cid1) { this.cid1 = cid1; }
    public String getCid2() { return cid2; }
    public void setCid2(String cid2) { this.cid2 = cid2; }
    public String getCate2_name() { return cate2_name; }
    public void setCate2_name(String cate2_name) { this.cate2_name = cate2_name; }
    public String getShow_details() { return show_details; }
    public void setShow_details(String show_details) { this.show_details = show_details; }
    public String getRtmp_url() { return rtmp_url; }
    public void setRtmp_url(String rtmp_url) { this.rtmp_url = rtmp_url; }
    public String getRtmp_live() { return rtmp_live; }
    public void setRtmp_live(String rtmp_live) { this.rtmp_live = rtmp_live; }
    public String[] getCdns() { return cdns; }
    public void setCdns(String[] cdns) { this.cdns = cdns; }
    public MultiBitrate getRtmp_multi_bitrate() { return rtmp_multi_bitrate; }
    public void setRtmp_multi_bitrate(MultiBitrate rtmp_multi_bitrate) { this.rtmp_multi_bitrate = rtmp_multi_bitrate; }

    @Override
    public boolean equals(Object o) {
        // A null room_id equals only another null room_id. Because of instanceof, a History
        // matches a plain Room with the same id, and a null argument gives false.
        return o instanceof Room && (room_id == null ? ((Room) o).room_id == null : room_id.equals(((Room) o).room_id));
    }

    @Override
    public int hashCode() {
        // Hashes only room_id, with 0 for null, so it agrees with equals: rooms equal by id always
        // share a hash code.
        return room_id == null ? 0 : room_id.hashCode();
    }
}
