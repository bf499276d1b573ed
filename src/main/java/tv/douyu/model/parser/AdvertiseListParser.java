/*
 * Parses the advertised-app response into a ListResult of Advertise items, handing the JSON, the
 * item class and the key names to the shared Parser.
 */
package tv.douyu.model.parser;

import android.support.annotation.NonNull;

import com.quamedor.easyapp.parsers.IListParser;
import com.quamedor.easyapp.parsers.Parser;
import com.quamedor.easyapp.swipe.parsers.ListResult;

import tv.douyu.model.bean.Advertise;

/**
 * Reads the advertised apps: {"error": n, "data": [advertise, ...]}.
 */
public class AdvertiseListParser implements IListParser<Advertise> {
    @NonNull
    @Override
    public ListResult<Advertise> parse(String s) {
        return Parser.parseList(s, Advertise.class, "error", "data", "data");
    }
}
