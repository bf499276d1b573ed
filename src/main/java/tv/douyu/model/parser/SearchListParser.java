/*
 * Parses a search answer in two steps: the whole text is read as a JSON object, the room list is
 * taken from the nested data object, and the flag and message come from the outer object.
 */
package tv.douyu.model.parser;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.quamedor.easyapp.parsers.IListParser;
import com.quamedor.easyapp.parsers.Parser;
import com.quamedor.easyapp.swipe.parsers.ListResult;

import tv.douyu.model.bean.Room;

/**
 * Reads a search answer: {"error": n, "data": {"room": [room, ...], "total": n}}; on an error, data
 * holds the message.
 */
public class SearchListParser implements IListParser<Room> {
    @NonNull
    @Override
    public ListResult<Room> parse(String s) {
        JSONObject object = Parser.parseJSONObject(s);
        Object value = object == null ? null : object.get("data");
        JSONObject data = value instanceof JSONObject ? (JSONObject) value : null;
        // When data is missing or isn't an object, such as a string on an error, an empty
        // ListResult is used instead; the flag key is null here because the error field sits in
        // the outer object.
        ListResult<Room> result = data == null ? new ListResult<Room>() : Parser.parseList(data.toJSONString(), Room.class, null, "room", null);

        if (object != null) {
            result.setFlag(object.getIntValue("error"));
            // data held no object, so its text becomes the message.
            if (data == null) {
                result.setMessage(object.getString("data"));
            }
        }

        return result;
    }
}
