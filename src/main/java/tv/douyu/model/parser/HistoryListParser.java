/*
 * Turns the answer listing the user's watched rooms into a ListResult of History through the
 * shared Parser, with "error" as the flag key and "data" as the key of both list and message.
 */
package tv.douyu.model.parser;

import android.support.annotation.NonNull;

import com.quamedor.easyapp.parsers.IListParser;
import com.quamedor.easyapp.parsers.Parser;
import com.quamedor.easyapp.swipe.parsers.ListResult;

import tv.douyu.model.bean.History;

/**
 * Reads a list of watched rooms: {"error": n, "data": [history, ...]}.
 */
public class HistoryListParser implements IListParser<History> {
    @NonNull
    @Override
    public ListResult<History> parse(String s) {
        return Parser.parseList(s, History.class, "error", "data", "data");
    }
}
