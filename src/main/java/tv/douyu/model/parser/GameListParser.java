/*
 * Turns the game list answer into a ListResult of Game by handing the JSON text to the shared
 * Parser, with "error" as the flag key and "data" as the key of both the list and the message.
 */
package tv.douyu.model.parser;

import android.support.annotation.NonNull;

import com.quamedor.easyapp.parsers.IListParser;
import com.quamedor.easyapp.parsers.Parser;
import com.quamedor.easyapp.swipe.parsers.ListResult;

import tv.douyu.model.bean.Game;

/**
 * Reads the game list answer: {"error": n, "data": [game, ...]}.
 */
public class GameListParser implements IListParser<Game> {
    @NonNull
    @Override
    public ListResult<Game> parse(String s) {
        return Parser.parseList(s, Game.class, "error", "data", "data");
    }
}
