/*
 * Keeps a list of flying items that addDanmaku fills and onDraw drains. Each frame moves every
 * item left by the share of the width that matches the time since the last frame, drops those
 * fully past the left edge, and schedules another frame while any remain. Lines are used in turn
 * through the growing nextLine counter. Alpha, text size, item limit and density are settings the
 * caller can change at run time.
 */
package tv.douyu.widget.danmakuview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.douyu.model.bean.Danmaku;

/**
 * Draws the room's chat over the video: each danmaku flies from the right edge to the left on
 * one of the lines that fit in the density share of the height. At most "performance" items fly
 * at once; more are dropped, as are those that arrive while the view is hidden.
 */
public class NativeDanmakuView extends View {
    /**
     * Time an item takes to cross the view, in ms.
     */
    private static final long CROSS_TIME = 6000L;
    private final List<Item> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int danmakuAlpha = 255, performance = 60, density = 100, nextLine;
    private boolean shown = true;
    private long lastFrame;

    public NativeDanmakuView(Context context) {
        this(context, null);
    }

    public NativeDanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDanmakuSize(18);
    }

    public void addDanmaku(Danmaku danmaku) {
        // Adds nothing while hidden, at the item limit, or before layout has given the view a
        // width.
        if (!shown || items.size() >= performance || getWidth() == 0) {
            return;
        }
        float lineHeight = paint.getFontSpacing();
        // Line count from the density percentage of the height: height 600, density 50 and line
        // height 30 give 600 * 50 / 100 / 30 = 10 lines; at least one line even when the view is
        // too short.
        int lines = Math.max(1, (int) (getHeight() * density / 100 / lineHeight));
        int color = danmaku.getColor() == 0 ? Color.WHITE : 0xFF000000 | danmaku.getColor();

        // Items start at the right edge; y is a text baseline, so the first line sits one line
        // height down, and lines repeat as nextLine grows.
        items.add(new Item(danmaku.getContent(), color, getWidth(), (nextLine++ % lines + 1) * lineHeight));
        // A first item restarts the clock and the frame loop, which onDraw stops once the list is
        // empty; without resetting lastFrame the first step would cover the whole idle time.
        if (items.size() == 1) {
            lastFrame = System.currentTimeMillis();
            postInvalidateOnAnimation();
        }
    }

    public void show() {
        shown = true;
        setVisibility(VISIBLE);
    }

    public void hide() {
        shown = false;
        setVisibility(GONE);
        // Clearing the items here keeps hidden chat from reappearing mid-flight when shown again.
        release();
    }

    public void release() {
        items.clear();
        invalidate();
    }

    public void setDanmakuAlpha(int alpha) {
        danmakuAlpha = Math.max(0, Math.min(255, alpha));
        invalidate();
    }

    public void setDanmakuSize(int size) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
    }

    public void setDanmakuPerformance(int performance) {
        this.performance = performance;
    }

    public void setDanmakuDensity(int density) {
        this.density = density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = System.currentTimeMillis();
        // Distance in px for the elapsed time: width 1000 and 16 ms give 1000 * 16 / 6000 ≈ 2.7
        // px, so an item crosses the width in CROSS_TIME.
        float step = (float) (getWidth() * (now - lastFrame)) / CROSS_TIME;
        Iterator<Item> iterator = items.iterator();

        lastFrame = now;
        while (iterator.hasNext()) {
            Item item = iterator.next();

            item.x -= step;
            // Removed only once its right end has passed the left edge, so text slides fully out
            // before it goes.
            if (item.x + paint.measureText(item.text) < 0) {
                iterator.remove();
            } else {
                paint.setColor(item.color);
                paint.setAlpha(danmakuAlpha);
                canvas.drawText(item.text, item.x, item.y, paint);
            }
        }
        if (!items.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }

    private static class Item {
        final String text;
        final int color;
        final float y;
        float x;

        Item(String text, int color, float x, float y) {
            this.text = text;
            this.color = color;
            this.x = x;
            this.y = y;
        }
    }
}
