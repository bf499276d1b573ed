package tv.douyu.model.bean.WebRoom;

import java.util.HashMap;

/**
 * One chat server message: its "key@=value/" fields by key, as WebRoomParser reads them.
 */
public class WebRoom extends HashMap<String, String> {

    /**
     * Returns 0 when the key is absent or its value is not a number.
     */
    public int getInt(String key) {
        try {
            return Integer.parseInt(get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
