package tv.douyu.model.bean;

/**
 * A room the user watched, with the time (seconds since the epoch) it was last watched. Equal to
 * another entry of the same room, so the history keeps one entry per room.
 */
public class History extends Room {
    private long last_watch;

    public static History from(Room room) {
        History history = new History();

        history.setRoom_id(room.getRoom_id());
        history.setRoom_name(room.getRoom_name());
        history.setRoom_src(room.getRoom_src());
        history.setNickname(room.getNickname());
        history.setOnline(room.getOnline());
        history.setShow_status(room.getShow_status());
        history.setCid2(room.getCid2());
        history.setCate2_name(room.getCate2_name());
        history.setLast_watch(System.currentTimeMillis() / 1000);

        return history;
    }

    public long getLast_watch() { return last_watch; }
    public void setLast_watch(long last_watch) { this.last_watch = last_watch; }
}
