package tv.douyu.model.parser;

import com.quamedor.easyapp.parsers.Parser;
import com.quamedor.easyapp.swipe.parsers.ObjectResult;

import tv.douyu.model.bean.FullRoom;

/**
 * Reads the room info answer, {"error": n, "data": {...}}, into a FullRoom; on an error, data
 * holds the message.
 */
public class FullRoomParser {
    public ObjectResult<FullRoom> parse(String s) {
        return Parser.parseObject(s, FullRoom.class, "error", "data", "data");
    }
}
