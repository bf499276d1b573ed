/*
 * Exposes a swipe-to-refresh container to JavaScript under the name "RefreshLayoutAndroid". React
 * props map onto the layout's setters, and a user pull fires a "topRefresh" event that JS receives
 * as onRefresh. Each created view gets its pull listener in addEventEmitters, which dispatches a
 * ReactRefreshEvent carrying the view's id through the UI manager's event dispatcher. Size
 * constants are exported so JS can pass DEFAULT (1) or LARGE (0) to the size prop.
 */
package com.evmeto.yuba.reactnative.component;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;

import com.evmeto.yuba.widget.ReactRefreshEvent;
import com.facebook.react.views.swiperefresh.ReactSwipeRefreshLayout;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * View manager that exposes ReactSwipeRefreshLayout to JS.
 */
public class ReactSwipeRefreshLayoutManager extends ViewGroupManager<ReactSwipeRefreshLayout> {
    public static final String REACT_CLASS = "RefreshLayoutAndroid";
    /**
     * Static, so each new manager overwrites the context seen by every instance and any other
     * reader.
     */
    public static ReactApplicationContext mReactContext;

    public ReactSwipeRefreshLayoutManager(ReactApplicationContext reactContext) {
        mReactContext = reactContext;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected ReactSwipeRefreshLayout createViewInstance(ThemedReactContext reactContext) {
        return new ReactSwipeRefreshLayout(reactContext);
    }

    @ReactProp(name = "enabled", defaultBoolean = true)
    public void setEnabled(ReactSwipeRefreshLayout view, boolean enabled) {
        view.setEnabled(enabled);
    }

    @ReactProp(name = "colors", customType = "ColorArray")
    public void setColors(ReactSwipeRefreshLayout view, @Nullable ReadableArray colors) {
        // A null array means the prop was unset or removed; setColorSchemeColors is then called
        // with an empty varargs array instead of the JS values.
        if (colors != null) {
            int[] colorValues = new int[colors.size()];
            for (int i = 0; i < colors.size(); i++) {
                // The ColorArray custom type delivers each entry already as a packed int color, so
                // it is read with getInt and copied in order.
                colorValues[i] = colors.getInt(i);
            }
            view.setColorSchemeColors(colorValues);
        } else {
            view.setColorSchemeColors();
        }
    }

    /**
     * When JS leaves the prop unset, the progress circle background falls back to transparent.
     */
    @ReactProp(name = "progressBackgroundColor", defaultInt = Color.TRANSPARENT, customType = "Color")
    public void setProgressBackgroundColor(ReactSwipeRefreshLayout view, int color) {
        view.setProgressBackgroundColorSchemeColor(color);
    }

    /**
     * The default 1 equals the exported SIZE.DEFAULT, so omitting the prop and passing DEFAULT
     * behave the same.
     */
    @ReactProp(name = "size", defaultInt = 1)
    public void setSize(ReactSwipeRefreshLayout view, int size) {
        view.setSize(size);
    }

    @ReactProp(name = "refreshing")
    public void setRefreshing(final ReactSwipeRefreshLayout view, final boolean refreshing) {
        // Posting defers setRefreshing to the view's message queue, so it runs after the current
        // prop update pass rather than inside it.
        view.post(new Runnable() {
            @Override
            public void run() {
                view.setRefreshing(refreshing);
            }
        });
    }

    @Override
    protected void addEventEmitters(
            final ThemedReactContext reactContext,
            final ReactSwipeRefreshLayout view) {
        view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The event is keyed by the view's React tag, which lets JS route it to the
                // matching component's onRefresh.
                reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(
                        new ReactRefreshEvent(view.getId()));
            }
        });
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedViewConstants() {
        return MapBuilder.<String, Object>of("SIZE", MapBuilder.<String, Object>of(
                "DEFAULT", 1,
                "LARGE", 0));
    }

    @Override
    public
    Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Maps the native event name "topRefresh" to the JS prop "onRefresh" as a direct
        // (non-bubbling) event.
        return MapBuilder.<String, Object>builder()
                .put("topRefresh", MapBuilder.of("registrationName", "onRefresh"))
                .build();
    }
}
