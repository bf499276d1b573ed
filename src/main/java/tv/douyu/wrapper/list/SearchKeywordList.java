/*
 * Shows search keywords as plain strings in a single-column list with divider lines. No list
 * parser or data requestor is set, and right after attaching the adapter the list shows its empty
 * idle state with the retry option hidden. Binding and click handling are empty hooks here.
 */
package tv.douyu.wrapper.list;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.quamedor.easyapp.misc.utils.ResourceUtil;
import com.quamedor.easyapp.swipe.recyclerview.IHolderParser;
import com.quamedor.easyapp.swipe.recyclerview.RecyclerFramework;
import com.quamedor.easyapp.swipe.recyclerview.RecyclerHolder;
import com.quamedor.easyapp.frameworks.swipe.recyclerview.itemdecorations.LinearItemDecoration;

import tv.douyu.R;
import tv.douyu.wrapper.holder.SearchKeywordHolder;

public class SearchKeywordList extends RecyclerFramework implements IHolderParser {

    public SearchKeywordList(@NonNull Activity host) {
        super(host);
    }

    public void bindKeyword(SearchKeywordHolder holder, String keyword) {
    }

    @NonNull
    public SearchKeywordHolder createKeywordHolder(View parent) {
        return new SearchKeywordHolder(parent);
    }

    @NonNull
    public RecyclerHolder createItemHolder(View parent) {
        return createKeywordHolder(parent);
    }

    public int getItemLayoutId() {
        return R.layout.item_searchkeyword;
    }

    protected void initExtra() {
        super.initExtra();
        setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
        setItemDecoration(new LinearItemDecoration(1, ResourceUtil.getColor(getContext(), R.color.divider)));
        // Items are plain strings, so every item bound or clicked is cast to String.
        registerHolderParser(String.class, this);
        // Set before the empty idle state is shown below, so that state comes up without the retry
        // option.
        setShowRetryWhenEmptyIdle(false);
        attachAdapter();
        // Shown only once the adapter is attached, so the list starts empty.
        showEmptyIdle();
    }

    public void onBindItem(RecyclerHolder holder, Object itemData) {
        bindKeyword((SearchKeywordHolder) holder, (String) itemData);
    }

    public void onItemViewClick(RecyclerHolder holder, Object itemData) {
        onKeywordClick((SearchKeywordHolder) holder, (String) itemData);
    }

    /**
     * Does nothing here; a keyword click has an effect only when this method is overridden.
     */
    public void onKeywordClick(SearchKeywordHolder holder, String keyword) {
    }
}
