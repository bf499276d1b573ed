/*
 * Exposes a DetailGroup view to React Native as DYBNoteText. The content prop is a map whose
 * content, margin and textAttribute keys are applied to the view; afterwards the view is measured
 * and its height is sent back to JavaScript as a height event. The info prop is passed to the view
 * unchanged. The React context used to emit that event is held in a static field, so the manager
 * constructed last supplies it for every instance.
 */
package com.evmeto.yuba.reactnative.component;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.evmeto.yuba.util.SystemUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.evtaria.content.DetailGroup;

import java.util.Map;

import javax.annotation.Nullable;

public class ReactNoteTextManager extends SimpleViewManager<DetailGroup> {

    public static final String REACT_CLASS = "DYBNoteText";

    private Context mContext;
    /**
     * Last margins converted to pixels; they are kept on the manager, so each view it manages
     * overwrites them.
     */
    private int mMarginRight;
    private int mMarginLeft;

    public static ReactApplicationContext mReactContext = null;


    public ReactNoteTextManager(Context context, ReactApplicationContext reactContext) {
        mContext = context;
        mReactContext = reactContext;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected DetailGroup createViewInstance(ThemedReactContext reactContext) {
        // The view is built from the current Activity rather than from the themed context.
        return new DetailGroup(reactContext.getCurrentActivity());
    }

    @ReactProp(name = "content")

    public void content(final DetailGroup detailGroup, @Nullable ReadableMap json) {
        detailGroup.setDetailGroup(detailGroup);
        try {
            // A null map throws here; the outer catch swallows it and the height event below is
            // still sent.
            ReadableMapKeySetIterator iterator = json.keySetIterator();
            while (iterator.hasNextKey()) {
                String key = iterator.nextKey();
                // Each key has its own try, so one malformed entry does not stop the remaining
                // keys; keys other than these three are ignored.
                try {

                if (key.equals("content")) {
                    detailGroup.setContent(json.getString(key));

                } else if (key.equals("margin")) {
                    ReadableMap temp = json.getMap(key);
                    //marginLeft,单位为pt，要转为px
                    mMarginLeft = (int) (temp.getInt("marginLeft") * SystemUtil.getScreenDensity(mContext));
                    //marginRight
                    mMarginRight = (int) (temp.getInt("marginRight") * SystemUtil.getScreenDensity(mContext));
                    detailGroup.setMargin(mMarginLeft, mMarginRight);

                } else if (key.equals("textAttribute")) {
                    // Attributes missing from the map are passed on as 0.
                    int fontSize = 0;
                    int lineSpace = 0;
                    int color = 0;

                    ReadableMap temp = json.getMap(key);
                    ReadableMapKeySetIterator tempIterator = temp.keySetIterator();
                    while (tempIterator.hasNextKey()) {
                        String tempKey = tempIterator.nextKey();

                        if (tempKey.equals("fontSize")) {
                            fontSize = temp.getInt("fontSize");
                        }

                        if (tempKey.equals("lineSpace")) {
                            lineSpace = temp.getInt("lineSpace");
                        }

                        if (tempKey.equals("color")) {
                            try {
                                // An unparseable color string leaves color at 0.
                                color = Color.parseColor(temp.getString("color"));
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    detailGroup.setColorAndSizeAndLineSpance(color, fontSize, lineSpace);
                }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after every content update, whether or not parsing succeeded.
        onReceiveNativeHeightEvent(detailGroup);
    }

    @ReactProp(name = "info")
    public void info(final DetailGroup detailGroup, @Nullable ReadableMap json) {
        detailGroup.setInfo(json);

    }

    /**
     * direct events sent to react native:
     * link Event
     * height Event
     */
    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Maps native event names to JavaScript callback props: a height event arrives in onHeight
        // and a link event in onLink.
        return MapBuilder.of("link", MapBuilder.of("registrationName", "onLink"),
                "height", MapBuilder.of("registrationName", "onHeight"));
    }

    /**
     * 计算得到native 高度事件
     */
    private void onReceiveNativeHeightEvent(DetailGroup detailGroup) {
        // UNSPECIFIED in both directions lets the view take its natural size, whatever the parent
        // layout is.
        int specWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int specHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        detailGroup.measure(specWidth, specHeight);
        View view = detailGroup.getChildAt(0);
        // Reports the first child's measured height, or 0 when the group has no child.
        int height = view != null ? view.getMeasuredHeight() : 0;
        WritableMap map = Arguments.createMap();
        map.putInt("height", height);
        // Addressed by the view's id, which React Native sets to the view's tag, so the event
        // reaches that component's onHeight.
        mReactContext.getJSModule(RCTEventEmitter.class)
                .receiveEvent(detailGroup.getId(), "height", map);
    }
}
