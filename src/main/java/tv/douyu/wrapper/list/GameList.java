/*
 * Shows game categories in a three-column grid with automatic paging turned off. The constructor
 * sets the layout manager, item decoration, list parser and holder parser, then attaches the
 * adapter as the final step. Rows are Game objects: the framework asks this class for a GameHolder
 * and passes clicks back here, where a click logs an event and opens LiveActivity for the game's
 * category id and name.
 */
package tv.douyu.wrapper.list;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.quamedor.easyapp.misc.helpers.StarterHelper;
import com.quamedor.easyapp.swipe.recyclerview.IHolderParser;
import com.quamedor.easyapp.swipe.recyclerview.RecyclerFramework;
import com.quamedor.easyapp.swipe.recyclerview.RecyclerHolder;
import com.quamedor.easyapp.frameworks.swipe.recyclerview.itemdecorations.GridItemDecoration;

import tv.douyu.R;
import tv.douyu.control.activity.LiveActivity;
import tv.douyu.model.bean.Game;
import tv.douyu.model.parser.GameListParser;
import tv.douyu.singleton.DotReporter;
import tv.douyu.util.ActivityFinder;
import tv.douyu.wrapper.holder.GameHolder;

public class GameList extends RecyclerFramework implements IHolderParser {
    /**
     * Fixed when the list is built, so every click logged by this list carries the same value.
     */
    int clickTime = (int) System.currentTimeMillis();
    String pageName = "page_game";

    public GameList(Fragment fragment) {
        super(fragment);
        setAutoLoadMore(false);
        setLayoutManager(new GridLayoutManager(fragment.getContext(), 3));
        setItemDecoration(new GridItemDecoration(3));
        setListParser(new GameListParser());
        // The class serves as its own holder parser for Game items, so each item it binds or
        // clicks is cast to Game.
        registerHolderParser(Game.class, this);
        attachAdapter();
    }

    /**
     * Does nothing here; any row content has to be filled in by an override or by the holder
     * itself.
     */
    public void bindGame(GameHolder holder, Game game) {
    }

    @NonNull
    public GameHolder createGameHolder(View parent) {
        return new GameHolder(parent);
    }

    /**
     * Delegates to createGameHolder, so overriding that method changes the holder used for every
     * row.
     */
    @NonNull
    public RecyclerHolder createItemHolder(View parent) {
        return createGameHolder(parent);
    }

    public int getItemLayoutId() {
        return R.layout.item_game;
    }

    public void onBindItem(RecyclerHolder holder, Object itemData) {
        bindGame((GameHolder) holder, (Game) itemData);
    }

    /**
     * Nothing happens when no activity can be found from the context; the event is logged only
     * when an activity is found, and the activity is started with request code 0 and a slide-in
     * animation.
     */
    public void onGameClick(GameHolder holder, Game game) {
        Activity host = ActivityFinder.getActivity(getContext());

        if (host != null) {
            DotReporter.getInstance().logEvent("click_game_tag_all", pageName, String.valueOf(clickTime));
            StarterHelper.start(host, LiveActivity.getStartIntent(getContext(), game.getCate_id(), game.getGame_name()), 0, ActivityOptionsCompat.makeCustomAnimation(getContext(), R.anim.slide_in_right, R.anim.none));
        }
    }

    public void onItemViewClick(RecyclerHolder holder, Object itemData) {
        onGameClick((GameHolder) holder, (Game) itemData);
    }
}
