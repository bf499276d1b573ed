/*
 * Shows a vertical list of hotwords for a room and reports the one the user taps. The constructor
 * inflates the layout, sets up a RecyclerFramework on its recycler and registers this widget as
 * the holder parser for String items. loadHotwords then feeds HotwordSource.load(roomId) into that
 * framework. Binding and clicks come back through onBindItem and onItemViewClick, which cast to
 * HotwordHolder and String and finally reach the subclass's onHotwordSelected.
 */
package tv.douyu.wrapper.player;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.quamedor.easyapp.misc.widgets.controller.AutoResponse;
import com.quamedor.easyapp.misc.widgets.controller.ControllerLayout;
import com.quamedor.easyapp.misc.widgets.controller.ControllerWidget;
import com.quamedor.easyapp.swipe.recyclerview.IHolderParser;
import com.quamedor.easyapp.swipe.recyclerview.RecyclerFramework;
import com.quamedor.easyapp.swipe.recyclerview.RecyclerHolder;

import tv.douyu.R;
import tv.douyu.util.HotwordSource;
import tv.douyu.wrapper.holder.HotwordHolder;

public abstract class HotwordsExpandWidget extends ControllerWidget implements IHolderParser {
    private RecyclerFramework framework;

    public HotwordsExpandWidget(@NonNull ControllerLayout controllerLayout) {
        super(controllerLayout, R.layout.widget_hotwords_expand);
        setAutoResponse(AutoResponse.Hide);

        framework = new RecyclerFramework(getView(), R.id.hotwords_expand_recycler);
        framework.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Only String items are handed to this parser, which is why onBindItem and onItemViewClick
        // can cast the entity to String.
        framework.registerHolderParser(String.class, this);
        framework.attachAdapter();
    }

    /**
     * Hook for subclasses to supply their own holder; whatever it returns must be a HotwordHolder,
     * because onBindItem and onItemViewClick cast to that type.
     */
    @NonNull
    public HotwordHolder createHolder(View view) {
        return new HotwordHolder(view);
    }

    @NonNull
    @Override
    public RecyclerHolder createItemHolder(View view) {
        return createHolder(view);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_hotword;
    }

    /**
     * Does nothing by default; subclasses override it to fill each row from the hotword text.
     */
    public void onBindHotword(HotwordHolder holder, String hotword) {

    }

    @Override
    public void onBindItem(RecyclerHolder holder, Object entity) {
        onBindHotword((HotwordHolder) holder, (String) entity);
    }

    /**
     * The default click handling only forwards the text to onHotwordSelected, so an override that
     * does not call super skips that callback.
     */
    public void onHotwordClick(HotwordHolder holder, String hotword) {
        onHotwordSelected(hotword);
    }

    @Override
    public void onItemViewClick(RecyclerHolder holder, Object entity) {
        onHotwordClick((HotwordHolder) holder, (String) entity);
    }

    public void loadHotwords(String roomId) {
        framework.from(HotwordSource.load(roomId));
    }

    protected abstract void onHotwordSelected(String hotword);
}
