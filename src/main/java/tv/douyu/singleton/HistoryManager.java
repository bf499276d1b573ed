/*
 * Keeps viewing history, search keywords and the game category list as JSON strings in
 * preferences. Each read parses the stored string again and falls back to an empty list, and each
 * save rewrites the whole list, so there is no cached copy to keep in step. addHistory moves a
 * repeated room to the end and caps the list at 100 by dropping the oldest entry. gameListCallback
 * parses a game-list response and saves it only when the list is non-empty.
 */
package tv.douyu.singleton;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.quamedor.easyapp.misc.helpers.PreferenceHelper;
import com.quamedor.easyapp.misc.requests.IRequestCallback;
import com.quamedor.easyapp.misc.utils.JsonUtil;
import com.quamedor.easyapp.misc.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

import tv.douyu.model.bean.Game;
import tv.douyu.model.bean.History;
import tv.douyu.model.bean.Room;
import tv.douyu.model.parser.GameListParser;

public class HistoryManager {
    private static HistoryManager      instance     = null;
    private        GameListParser      gameParser   = new GameListParser();
    private        IRequestCallback<String>   gameListCallback = new IRequestCallback<String>() {
        @Override
        public void onSuccess (String data) {
            handleGameList(data);
        }

        @Override
        public void onFailure () {
        }

        public void handleGameList (String data) {
            // An empty or missing list leaves the saved categories as they were, so an empty
            // response does not erase them.
            List<Game> gameList = gameParser.parse(data).getList();
            if (!ListUtil.isEmpty(gameList)) {
                saveGameList(gameList);
            }
        }
    };

    public static HistoryManager getInstance () {
        if (instance == null) {
            synchronized (HistoryManager.class) {
                if (instance == null) {
                    instance = new HistoryManager();
                }
            }
        }
        return instance;
    }

    public void addHistory (@NonNull Room room) {
        List<History> historyList = getHistory();
        History history = History.from(room);

        // contains and remove rely on History.equals. A room that matches is moved to the end
        // rather than stored twice.
        if (historyList.contains(history)) {
            historyList.remove(history);
        } else if (historyList.size() == 100) {
            historyList.remove(0);
        }

        historyList.add(history);
        saveHistory(historyList);
    }

    public void clearSearchKeywords () {
        // Passes null rather than an empty list. getSearchKeywords turns a null parse result into
        // an empty list.
        saveSearchKeywords(null);
    }

    public List<History> getHistory () {
        // Uses the same key as saveHistory. A missing value parses to null, and the method then
        // returns a new empty list the caller may modify and save.
        List<History> list = JsonUtil.toList(PreferenceHelper.readString("offlineHistoryList", null), History.class);
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public List<String> getSearchKeywords () {
        // Same pattern as getHistory, under the key that saveSearchKeywords writes.
        List<String> list = JsonUtil.toList(PreferenceHelper.readString("searchKeywordList", null), String.class);
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public void saveGameList (@NonNull List<Game> gameList) {
        PreferenceHelper.writeString("gameCategoryList", JsonUtil.toString(gameList));
    }

    public void saveHistory (@Nullable List<History> historyList) {
        PreferenceHelper.writeString("offlineHistoryList", JsonUtil.toString(historyList));
    }

    public void saveSearchKeywords (@Nullable List<String> keywordList) {
        PreferenceHelper.writeString("searchKeywordList", JsonUtil.toString(keywordList));
    }
}
