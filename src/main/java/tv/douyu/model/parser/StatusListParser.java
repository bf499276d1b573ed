package tv.douyu.model.parser;

import android.support.annotation.NonNull;

import com.quamedor.easyapp.parsers.IListParser;
import com.quamedor.easyapp.parsers.Parser;
import com.quamedor.easyapp.swipe.parsers.ListResult;

import java.util.Iterator;

import tv.douyu.model.bean.Room;

/**
 * Reads a room list and keeps the rooms of one state: status 0 keeps the live rooms (show_status
 * 1), any other status the rooms not live.
 */
public class StatusListParser implements IListParser<Room> {
    private final int status;

    public StatusListParser(int status) {
        this.status = status;
    }

    @NonNull
    @Override
    public ListResult<Room> parse(String s) {
        ListResult<Room> result = Parser.parseList(s, Room.class, "error", "data", "data");

        if (result.getList() != null) {
            for (Iterator<Room> iterator = result.getList().iterator(); iterator.hasNext(); ) {
                if ((iterator.next().getShow_status() == 1) != (status == 0)) {
                    iterator.remove();
                }
            }
        }

        return result;
    }
}
