/*
 * Controller widget that sets up its RecyclerFramework once, in the constructor: rooms parsed by
 * RoomListParser become rows through this class as holder parser, and loadLives feeds it a
 * request. A tap hides the widget before passing the room to the subclass.
 */
package tv.douyu.wrapper.player;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.quamedor.easyapp.misc.widgets.controller.AutoResponse;
import com.quamedor.easyapp.misc.widgets.controller.ControllerLayout;
import com.quamedor.easyapp.misc.widgets.controller.ControllerWidget;
import com.quamedor.easyapp.swipe.recyclerview.IHolderParser;
import com.quamedor.easyapp.swipe.recyclerview.RecyclerFramework;
import com.quamedor.easyapp.swipe.recyclerview.RecyclerHolder;

import tv.douyu.R;
import tv.douyu.api.ApiRequests;
import tv.douyu.model.bean.Room;
import tv.douyu.model.parser.RoomListParser;

/**
 * Expandable list of the other live rooms of the current room's category; a tap hands the room
 * to onRoomSelected.
 */
public abstract class LiveExpandWidget extends ControllerWidget implements IHolderParser {
    private RecyclerFramework framework;

    public LiveExpandWidget(@NonNull ControllerLayout controllerLayout) {
        super(controllerLayout, R.layout.widget_live_expand);
        setAutoResponse(AutoResponse.Hide);
        framework = new RecyclerFramework(getView(), R.id.live_expand_recycler);
        framework.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Rows for Room items are made through this class's createItemHolder and getItemLayoutId;
        // attachAdapter comes last, after the layout manager and parsers are set.
        framework.registerHolderParser(Room.class, this);
        framework.setListParser(new RoomListParser());
        framework.attachAdapter();
    }

    @NonNull
    @Override
    public RecyclerHolder createItemHolder(View view) {
        // The row layout's root view is cast to a TextView and shows only the room name, so
        // item_live_expand needs a TextView root.
        return new RecyclerHolder(view) {
            @Override
            public void setItem(Object item) {
                ((TextView) itemView).setText(((Room) item).getRoom_name());
            }
        };
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_live_expand;
    }

    /**
     * Nothing more to bind, since the holder's setItem already fills the row.
     */
    @Override
    public void onBindItem(RecyclerHolder holder, Object entity) {
    }

    @Override
    public void onItemViewClick(RecyclerHolder holder, Object entity) {
        // Hides first, so the list is closed by the time the subclass switches rooms.
        hide(true);
        onRoomSelected((Room) entity);
    }

    /**
     * Replaces the list with the first page of live rooms of the category cateId.
     */
    public void loadLives(String cateId) {
        // Clearing first keeps rooms of the previous category out of the new list.
        framework.clear();
        framework.from(ApiRequests.getLiveListByCategory(cateId, 20, 1));
    }

    protected abstract void onRoomSelected(Room room);
}
