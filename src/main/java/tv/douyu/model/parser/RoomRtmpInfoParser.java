package tv.douyu.model.parser;

import com.quamedor.easyapp.parsers.Parser;
import com.quamedor.easyapp.swipe.parsers.ObjectResult;

import tv.douyu.model.bean.RoomRtmpInfo;

/**
 * Reads the stream answer, {"error": n, "data": {...}}, into a RoomRtmpInfo; on an error, data
 * holds the message.
 */
public class RoomRtmpInfoParser {
    public ObjectResult<RoomRtmpInfo> parse(String s) {
        return Parser.parseObject(s, RoomRtmpInfo.class, "error", "data", "data");
    }
}
