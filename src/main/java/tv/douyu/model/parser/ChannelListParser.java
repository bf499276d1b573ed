/*
 * Flattens the channel response into items of two types, Category and Room, so users of the list
 * must check each item's type.
 */
package tv.douyu.model.parser;

import android.support.annotation.NonNull;

import com.quamedor.easyapp.parsers.IListParser;
import com.quamedor.easyapp.parsers.Parser;
import com.quamedor.easyapp.swipe.parsers.ListResult;

import java.util.ArrayList;
import java.util.List;

import tv.douyu.model.bean.Category;

/**
 * Reads the channels of the recommend page, {"error": n, "data": [{cate_id, title, rooms}, ...]},
 * into one list: each channel's Category followed by its rooms.
 */
public class ChannelListParser implements IListParser<Object> {
    @NonNull
    @Override
    public ListResult<Object> parse(String s) {
        ListResult<Category> channels = Parser.parseList(s, Category.class, "error", "data", "data");
        ListResult<Object> result = new ListResult<>();

        // Flag and message are copied even when parsing yields no list, so errors still reach the
        // caller.
        result.setFlag(channels.getFlag());
        result.setMessage(channels.getMessage());
        // A null list stays null in the result rather than becoming empty.
        if (channels.getList() != null) {
            List<Object> items = new ArrayList<>();

            for (Category category : channels.getList()) {
                items.add(category);
                // A channel without rooms still adds its own entry. For example, channel A with
                // rooms r1, r2 and channel B with none give [A, r1, r2, B].
                if (category.getRooms() != null) {
                    items.addAll(category.getRooms());
                }
            }
            result.setList(items);
        }

        return result;
    }
}
