/*
 * Binds a list of mixed item classes to a RecyclerView and loads it page by page. request numbers
 * a page and passes the requestor's answer to handle. handle cancels running requests, then runs a
 * RequestBuilder or RequestPairs through StringExecutors or delivers a List directly. When every
 * executor of a batch has answered, collect merges their ListResults, and deliver appends the
 * items, sorts them, notifies the adapter and updates the empty view and the requestor. The
 * loading, hasMore and currentPage fields gate loadMore. The inner Adapter picks a row's layout
 * and binding through the holder parser registered for the item's class.
 */
package com.quamedor.easyapp.swipe.recyclerview;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quamedor.easyapp.R;
import com.quamedor.easyapp.frameworks.swipe.recyclerview.RequestPair;
import com.quamedor.easyapp.misc.helpers.LoaderHelper;
import com.quamedor.easyapp.misc.requests.IRequestCallback;
import com.quamedor.easyapp.misc.requests.RequestBuilder;
import com.quamedor.easyapp.misc.requests.executors.StringExecutor;
import com.quamedor.easyapp.parsers.IListParser;
import com.quamedor.easyapp.swipe.parsers.ListResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A paged list on a RecyclerView (default id swipe_recycler; a SwipeRefreshLayout parent gives
 * pull to refresh, a swipe_empty TextView beside it shows the empty and retry states, see
 * layout framework_swipe_recycler). onRefresh asks the requestor for page 1, scrolling to the end
 * asks for the next page until one comes back empty. A request's answer goes through the list
 * parser; each item is shown by the holder parser registered for its class, and its view type is
 * the hashCode of that class.
 */
public class RecyclerFramework {
    /**
     * Returned by a requestor whose data comes later through from(..).
     */
    public static final Object RequestDeferral = new Object();

    private final RecyclerView                           recyclerView;
    private final SwipeRefreshLayout                     refreshLayout;
    private final TextView                               emptyView;
    /**
     * Maps an item class to its parser. Lookups walk the superclass chain, so a parser for a base
     * class also serves its subclasses.
     */
    private final Map<Class<?>, IHolderParser>           parsers   = new HashMap<>();
    /**
     * Maps a view type, the class's hashCode, to its parser for onCreateViewHolder.
     */
    private final Map<Integer, IHolderParser>            viewTypes = new HashMap<>();
    private final List<Object>                           items     = new ArrayList<>();
    private final Adapter                                adapter   = new Adapter();
    /**
     * Executors of the batch in flight. They are cancelled by the next non-deferred handle and
     * cleared when a batch completes.
     */
    private final List<StringExecutor>                   executors = new ArrayList<>();
    private IListParser<?>                               listParser;
    private IRecyclerRequestor                           requestor;
    private Comparator                                   comparator;
    private RecyclerView.ItemDecoration                  itemDecoration;
    private boolean                                      autoLoadMore = true;
    private boolean                                      showRetryWhenEmptyIdle = true;
    private boolean                                      withStates = true;
    /**
     * True from request until deliver, which blocks loadMore; a deferral sets it as well.
     */
    private boolean                                      loading;
    /**
     * Cleared by an empty successful page and set again by onRefresh.
     */
    private boolean                                      hasMore = true;
    /**
     * Set by every request and stepped back when a later page fails with no items.
     */
    private int                                          currentPage;

    public RecyclerFramework(@NonNull Activity activity) {
        this(activity.getWindow().getDecorView());
    }

    public RecyclerFramework(@NonNull Activity activity, @IdRes int recyclerId) {
        this(activity.getWindow().getDecorView(), recyclerId);
    }

    /**
     * Needs the fragment's view: create it in config() or later.
     */
    public RecyclerFramework(@NonNull Fragment fragment) {
        this(fragment.getView());
    }

    public RecyclerFramework(@NonNull Fragment fragment, @IdRes int recyclerId) {
        this(fragment.getView(), recyclerId);
    }

    public RecyclerFramework(@NonNull View root) {
        this(root, R.id.swipe_recycler);
    }

    public RecyclerFramework(@NonNull View root, @IdRes int recyclerId) {
        recyclerView = (RecyclerView) root.findViewById(recyclerId);
        // Pull to refresh exists only when the RecyclerView's direct parent is a
        // SwipeRefreshLayout.
        refreshLayout = recyclerView.getParent() instanceof SwipeRefreshLayout ? (SwipeRefreshLayout) recyclerView.getParent() : null;
        emptyView = (TextView) root.findViewById(R.id.swipe_empty);
        // reachedEnd works only with a LinearLayoutManager or a subclass such as
        // GridLayoutManager, so with any other manager the scroll listener never calls loadMore.
        recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));
        // Called from the constructor, so field initialisers of a subclass have not run yet when
        // it executes.
        initExtra();
    }

    /**
     * Runs at the end of construction: subclasses set their layout, parsers and adapter here.
     */
    protected void initExtra() {
    }

    public Context getContext() {
        return recyclerView.getContext();
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getItemCount() {
        return items.size();
    }

    public void registerHolderParser(Class<?> itemClass, IHolderParser holderParser) {
        parsers.put(itemClass, holderParser);
        // Registering the same class again replaces both entries.
        viewTypes.put(itemClass.hashCode(), holderParser);
    }

    public void setListParser(IListParser<?> listParser) {
        this.listParser = listParser;
    }

    public void setDataRequestor(IRecyclerRequestor requestor) {
        this.requestor = requestor;
    }

    /**
     * Keeps the whole list sorted after every change of data.
     */
    public void setComparator(Comparator comparator) {
        this.comparator = comparator;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setShowRetryWhenEmptyIdle(boolean showRetryWhenEmptyIdle) {
        this.showRetryWhenEmptyIdle = showRetryWhenEmptyIdle;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        recyclerView.setHasFixedSize(hasFixedSize);
    }

    /**
     * Replaces the decoration set before; addItemDecoration adds one more.
     */
    public void setItemDecoration(RecyclerView.ItemDecoration decoration) {
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        itemDecoration = decoration;
        recyclerView.addItemDecoration(decoration);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void attachAdapter() {
        attachAdapter(true);
    }

    /**
     * Without states the list has no pull to refresh, no empty view and no loading of more pages
     * (a plain list fed through addItem and from).
     */
    public void attachAdapter(boolean withStates) {
        this.withStates = withStates;
        if (refreshLayout != null) {
            refreshLayout.setEnabled(withStates);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    RecyclerFramework.this.onRefresh();
                }
            });
        }
        if (emptyView != null) {
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.isClickable()) {
                        onRefresh();
                    }
                }
            });
            // setOnClickListener makes the view clickable, so it is turned off again until
            // showEmpty shows a retry state.
            emptyView.setClickable(false);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // onScrolled also fires after layout passes, not only on user scrolls. loadMore's
                // guards keep this from starting a second request.
                if (reachedEnd()) {
                    loadMore();
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private boolean reachedEnd() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();

        // Example: with 20 items and last visible position 19, 19 >= 19 is true. An empty list
        // gives -1 >= -1, also true, but loadMore rejects an empty list.
        return manager instanceof LinearLayoutManager && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= items.size() - 1;
    }

    /**
     * Asks for page 1 again; the shown items are dropped first.
     */
    public void onRefresh() {
        // Clearing first means a failed refresh leaves an empty list showing the failure retry
        // state.
        clear();
        hasMore = true;
        request(1);
    }

    /**
     * Asks for the next page unless a request runs, the last page was empty or auto load more is
     * off.
     */
    public void loadMore() {
        // The list must be non-empty, so page 1 is only asked for through onRefresh.
        if (withStates && autoLoadMore && !loading && hasMore && !items.isEmpty() && requestor != null) {
            request(currentPage + 1);
        }
    }

    private void request(int page) {
        currentPage = page;
        loading = true;
        // The spinner shows only for page 1; later pages load without it.
        if (refreshLayout != null && withStates && page == 1) {
            refreshLayout.setRefreshing(true);
        }
        // Without a requestor the null data is delivered as an empty successful page, which sets
        // hasMore to false.
        handle(requestor != null ? requestor.onRequestData(page) : null);
    }

    public void from(RequestBuilder request) {
        handle(request);
    }

    public void from(List<?> list) {
        handle(list);
    }

    /**
     * Runs every request and shows their items in the order of the pairs, each answer parsed by
     * its pair's parser.
     */
    public void from(RequestPair... pairs) {
        handle(pairs);
    }

    private void handle(Object data) {
        // A deferral keeps what the requestor may already have started through from(..).
        if (data != RequestDeferral) {
            // Any earlier batch is cancelled, so the newest batch is the one that delivers.
            cancelRequests();
        }
        if (data == RequestDeferral) {
            // loading stays true, so loadMore waits until the data comes through from(..).
            loading = true;
        } else if (data instanceof RequestBuilder) {
            // A single builder is parsed by the list parser set through setListParser.
            execute(new RequestPair<>((RequestBuilder) data, listParser));
        } else if (data instanceof RequestPair[]) {
            execute((RequestPair[]) data);
        } else {
            // A List, or null, is delivered at once as a success with flag 0.
            deliver((List<?>) data, 0, null, true);
        }
    }

    private void cancelRequests() {
        for (StringExecutor executor : executors) {
            executor.cancel();
        }
        executors.clear();
    }

    private void execute(final RequestPair... pairs) {
        // Answers are stored by index, so collect keeps the pairs' order whatever order they
        // arrive in.
        final ListResult<?>[] results = new ListResult<?>[pairs.length];
        // A one-element array lets the anonymous callbacks count down one shared value.
        final int[] left = {pairs.length};

        for (int i = 0; i < pairs.length; i++) {
            final int index = i;
            final RequestPair pair = pairs[i];
            StringExecutor executor = LoaderHelper.makeStringExecutor();

            executors.add(executor);
            executor.request(pair.requestBuilder).requestCallback(new IRequestCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    // A null returned by the parser is treated as a failed request in collect.
                    results[index] = pair.parser.parse(data);
                    done();
                }

                @Override
                public void onFailure() {
                    done();
                }

                private void done() {
                    if (--left[0] == 0) {
                        // The batch is complete, so its executors are no longer kept for
                        // cancelling.
                        executors.clear();
                        collect(results);
                    }
                }
            }).execute(getContext());
        }
    }

    /**
     * The items of all answers in order; the flag and message are those of the first answer with
     * a non-zero flag, and a failed request makes the whole load failed.
     */
    private void collect(ListResult<?>[] results) {
        List<Object> list = new ArrayList<>();
        int flag = 0;
        String message = null;
        boolean success = true;

        for (ListResult<?> result : results) {
            if (result == null) {
                success = false;
                // Example: answers of flag 0, failed, flag 3 give flag -1, because the failure
                // comes before any non-zero flag. Answers of flag 3, failed keep flag 3 and its
                // message.
                flag = flag != 0 ? flag : -1;
                continue;
            }
            if (result.getList() != null) {
                list.addAll(result.getList());
            }
            if (flag == 0 && result.getFlag() != 0) {
                flag = result.getFlag();
                message = result.getMessage();
            }
        }
        deliver(list, flag, message, success);
    }

    private void deliver(List<?> list, int flag, String message, boolean success) {
        loading = false;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        // An empty success ends paging. An empty failure steps currentPage back, so the next
        // loadMore asks for the same page again. Example: page 3 fails, currentPage returns to 2
        // and the next request is for page 3.
        if (list == null || list.isEmpty()) {
            if (success) {
                hasMore = false;
            } else if (currentPage > 1) {
                currentPage--;
            }
        } else {
            items.addAll(list);
            sort();
        }
        // A full refresh is needed, because sorting may have moved the new items among the earlier
        // ones.
        adapter.notifyDataSetChanged();
        onPostAction(flag, message, success);
        if (requestor != null) {
            requestor.onFinishRequest(flag, items.size());
        }
    }

    /**
     * Runs after each load with the answer's flag and message and whether the request succeeded;
     * shows the empty or retry state when the list stays empty.
     */
    protected void onPostAction(int flag, String message, boolean success) {
        if (items.isEmpty()) {
            // Example: an empty success with retry on shows framework_empty_retry and is
            // clickable, with retry off framework_empty and not clickable; a failure always shows
            // framework_failure_retry and is clickable.
            showEmpty(success ? (showRetryWhenEmptyIdle ? R.string.framework_empty_retry : R.string.framework_empty) : R.string.framework_failure_retry,
                    !success || showRetryWhenEmptyIdle);
        } else {
            hideEmpty();
        }
    }

    /**
     * Shows the empty state of a list that has not loaded anything.
     */
    public void showEmptyIdle() {
        showEmpty(showRetryWhenEmptyIdle ? R.string.framework_empty_retry : R.string.framework_empty, showRetryWhenEmptyIdle);
    }

    private void showEmpty(int text, boolean retry) {
        // Without states the empty view is never shown, but hideEmpty still hides it.
        if (emptyView != null && withStates) {
            emptyView.setText(text);
            emptyView.setClickable(retry);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmpty() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("unchecked")
    private void sort() {
        if (comparator != null) {
            // The comparator is raw, so it must accept every item class in the list or sorting
            // throws ClassCastException.
            Collections.sort(items, comparator);
        }
    }

    public void addItem(Object item) {
        // Unlike deliver, this leaves loading, hasMore and currentPage untouched.
        items.add(item);
        sort();
        adapter.notifyDataSetChanged();
        hideEmpty();
    }

    public void removeItem(int position) {
        items.remove(position);
        // Notifies only the removed row, and an empty list afterwards does not bring up the empty
        // state.
        adapter.notifyItemRemoved(position);
    }

    public void clear() {
        items.clear();
        adapter.notifyDataSetChanged();
    }

    public void scrollToBottom() {
        if (!items.isEmpty()) {
            recyclerView.scrollToPosition(items.size() - 1);
        }
    }

    private View frame() {
        // The refresh layout is preferred when present, so its spinner shows and hides with the
        // list; the empty view is not affected.
        return refreshLayout != null ? refreshLayout : recyclerView;
    }

    public void show() {
        frame().setVisibility(View.VISIBLE);
    }

    public void hide() {
        frame().setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return frame().getVisibility() == View.VISIBLE;
    }

    private IHolderParser parserOf(Object item) {
        // Walks superclasses only, not interfaces, so a parser registered for an interface is
        // never found.
        for (Class<?> clazz = item.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            IHolderParser parser = parsers.get(clazz);

            if (parser != null) {
                return parser;
            }
        }
        throw new IllegalStateException("No holder parser registered for " + item.getClass());
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerHolder> {
        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            Object item = items.get(position);

            // The same walk as parserOf, so the view type is the hashCode of the class the parser
            // was registered under in viewTypes.
            for (Class<?> clazz = item.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
                if (parsers.containsKey(clazz)) {
                    return clazz.hashCode();
                }
            }

            return item.getClass().hashCode();
        }

        @SuppressWarnings("unchecked")
        @Override
        public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final IHolderParser parser = viewTypes.get(viewType);
            // With attachToRoot false the RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(parser.getItemLayoutId(), parent, false);
            final RecyclerHolder holder = parser.createItemHolder(view);

            // Set once per created holder. The position is read at click time, because a holder is
            // reused for different items.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();

                    // NO_POSITION appears while the row is being removed or the adapter is
                    // updating, and such clicks are dropped.
                    if (position != RecyclerView.NO_POSITION) {
                        parser.onItemViewClick(holder, items.get(position));
                    }
                }
            });

            return holder;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RecyclerHolder holder, int position) {
            Object item = items.get(position);

            holder.setItem(item);
            parserOf(item).onBindItem(holder, item);
        }
    }
}
