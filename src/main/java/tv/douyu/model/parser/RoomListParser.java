package tv.douyu.model.parser;

import android.support.annotation.NonNull;

import com.quamedor.easyapp.parsers.IListParser;
import com.quamedor.easyapp.parsers.Parser;
import com.quamedor.easyapp.swipe.parsers.ListResult;

import tv.douyu.model.bean.Room;

/**
 * Reads a room list answer: {"error": n, "data": [room, ...]}; on an error, data holds the message.
 */
public class RoomListParser implements IListParser<Room> {
    @NonNull
    @Override
    public ListResult<Room> parse(String s) {
        return Parser.parseList(s, Room.class, "error", "data", "data");
    }
}
