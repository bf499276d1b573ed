package com.quamedor.easyapp.misc.widgets.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.quamedor.easyapp.misc.helpers.GestureHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The overlay of a player: it holds named widgets, shows and hides them together (each as its
 * responses allow), keeps the full-screen and lock states, hides itself some time after showing,
 * and hands its touches to a gesture listener.
 */
public class ControllerLayout extends FrameLayout {
    private final Map<String, ControllerWidget> widgets = new LinkedHashMap<>();
    private final Handler                       handler = new Handler(Looper.getMainLooper());
    private final Runnable autoHide = new Runnable() {
        @Override
        public void run() {
            hide(true);
        }
    };
    private GestureHelper gestureHelper;
    private boolean       showing;
    private boolean       locked;
    private boolean       fullScreen;
    private long          autoHideDuration = 3000;

    public ControllerLayout(Context context) {
        super(context);
    }

    public ControllerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachWidget(String name, ControllerWidget widget) {
        ControllerWidget old = widgets.put(name, widget);

        if (old != null) {
            removeView(old.getView());
        }
        addView(widget.getView());
    }

    /**
     * Shows the widgets that follow the controller and fit the current state, hides those that do
     * not fit, and schedules the auto hide.
     */
    public void show(boolean animate) {
        showing = true;
        for (ControllerWidget widget : widgets.values()) {
            if (widget.getAutoResponse() == AutoResponse.Both) {
                if (widget.fits(fullScreen, locked)) {
                    widget.show(animate);
                } else {
                    widget.hide(false);
                }
            }
        }
        scheduleAutoHide();
    }

    public void hide(boolean animate) {
        showing = false;
        handler.removeCallbacks(autoHide);
        for (ControllerWidget widget : widgets.values()) {
            if (widget.getAutoResponse() != AutoResponse.None) {
                widget.hide(animate);
            }
        }
    }

    public void toggle(boolean animate) {
        if (showing) {
            hide(animate);
        } else {
            show(animate);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void scheduleAutoHide() {
        handler.removeCallbacks(autoHide);
        handler.postDelayed(autoHide, autoHideDuration);
    }

    public void setAutoHideDuration(long autoHideDuration) {
        this.autoHideDuration = autoHideDuration;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        refresh();
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        refresh();
    }

    /**
     * After a change of state, widgets that no longer fit are hidden, and while showing the
     * fitting ones are shown.
     */
    private void refresh() {
        if (showing) {
            show(false);
        } else {
            for (ControllerWidget widget : widgets.values()) {
                if (!widget.fits(fullScreen, locked)) {
                    widget.hide(false);
                }
            }
        }
    }

    public void setOnGestureListener(GestureHelper.OnGestureListener listener) {
        gestureHelper = listener != null ? new GestureHelper(getContext(), listener) : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureHelper != null ? gestureHelper.onTouch(event) : super.onTouchEvent(event);
    }
}
