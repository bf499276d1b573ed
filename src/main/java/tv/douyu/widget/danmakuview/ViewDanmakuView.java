/*
 * Lays out danmaku views as horizontal lanes across a FrameLayout. Height is divided into maxLine
 * lanes, and the location setting limits which lanes are used. placeView puts a child on the first
 * allowed lane that is empty or where it won't catch the view ahead within displayDuration, and
 * drops it when no lane fits. Each child's tag is read as a Float speed. Changing location, size
 * or lane count re-places every child from scratch.
 */
package tv.douyu.widget.danmakuview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import java.util.WeakHashMap;

import tv.douyu.model.enumeration.DanmakuLocation;
import tv.douyu.model.enumeration.DanmakuSize;

public class ViewDanmakuView extends FrameLayout {
    /**
     * Animated views remove themselves when their animation ends or is cancelled.
     */
    private ViewPropertyAnimatorListener animatorListener = new ViewPropertyAnimatorListener() {

        @Override
        public void onAnimationStart(View view) {
        }

        @Override
        public void onAnimationEnd(View view) {
            removeView(view);
        }

        @Override
        public void onAnimationCancel(View view) {
            removeView(view);
        }
    };
    private long displayDuration = 8000;
    private DanmakuLocation location = DanmakuLocation.FullScreen;
    private DanmakuSize size = DanmakuSize.Normal;
    private int lineHeight = 0;
    /**
     * Maps a lane index to the last view placed on it; that view is the one a new view has to
     * avoid catching.
     */
    private WeakHashMap<Integer, View> lineViews = new WeakHashMap<>();
    private int firstLine = 0;
    private int maxCount = 100;
    /**
     * firstLine and lineLimit bound the lanes placeView searches: from firstLine up to, but not
     * including, lineLimit.
     */
    private int height = 0, maxLine = 10, lineLimit = maxLine;
    private int width = 0;

    private boolean pending = false;

    private LinearInterpolator interpolator = new LinearInterpolator();

    public ViewDanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        setWillNotCacheDrawing(true);
    }

    private void placeOnLine(View view, int line) {
        ViewCompat.setTranslationY(view, lineHeight * line);
    }

    private void placeView(View itemView) {
        // 遍历行，查找最佳行
        int bestLine = -1;

        // Tries lanes top to bottom, so the first fitting lane wins even when a lower one has more
        // room.
        for (int line = firstLine; line < lineLimit; line++) {
            View lineView = lineViews.get(line);

            if (lineView == null) {
                // 直接使用此行
                bestLine = line;
                break;
            } else if ((int) (lineView.getX() + lineView.getMeasuredWidth()) < width) {
                // 此行当前有空间
                float lineSpeed = (float) itemView.getTag() - (float) lineView.getTag();

                // Gap divided by closing speed must exceed displayDuration: a 500 gap with speeds
                // 0.25 and 0.2 gives 500/0.05 = 10000, accepted, while a 400 gap gives exactly
                // 8000 and is rejected.
                if (lineSpeed <= 0 || (width - (lineView.getX() + lineView.getMeasuredWidth())) / lineSpeed > displayDuration) {
                    // 此行耗尽前有空间
                    bestLine = line;
                    break;
                }
            }
        }
        if (bestLine == -1) {
            // 没有找到最佳行，不显示
            removeView(itemView);
        } else {
            // 设置此行
            lineViews.put(bestLine, itemView);
            placeOnLine(itemView, bestLine);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // For example a height of 500 with 10 lanes gives 50, so lane 3 sits at translationY 150.
        lineHeight = height / maxLine;
    }

    private void relayoutAll() {
        lineViews.clear();

        int childCount = getChildCount();
        // Children are copied first because placeView can remove a child, which would shift
        // indices during a direct loop.
        View[] children = new View[childCount];

        for (int i = 0; i < childCount; i++) {
            children[i] = getChildAt(i);
        }

        for (View child : children) {
            placeView(child);
        }
    }

    public void setDanmakuLocation(@NonNull DanmakuLocation location) {
        if (this.location != location) {
            this.location = location;
            // With 10 lanes, Top uses lanes 0 to 2, FullScreen 0 to 9 and Bottom 6 to 9, integer
            // division rounding the limits down.
            switch (this.location) {
                case Top:
                    firstLine = 0;
                    lineLimit = maxLine / 3;
                    break;
                case FullScreen:
                    firstLine = 0;
                    lineLimit = maxLine;
                    break;
                case Bottom:
                    firstLine = maxLine * 2 / 3;
                    lineLimit = maxLine;
                    break;
            }
            relayoutAll();
        }
    }

    public void setDanmakuSize(@NonNull DanmakuSize size) {
        if (this.size != size) {
            this.size = size;
            relayoutAll();
        }
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setMaxLine(int maxLine) {
        if (maxLine > 0 && this.maxLine != maxLine) {
            DanmakuLocation current = location;

            this.maxLine = maxLine;
            // 清空当前位置，使行范围按新的行数重新计算
            location = null;
            setDanmakuLocation(current);
            relayoutAll();
        }
    }
}
