/*
 * Wraps one inflated child view of a ControllerLayout and its show and hide behaviour. show and
 * hide switch the view's visibility, and fade it only when animation is requested and the Alpha
 * animation is chosen. The four response fields are plain settings. The package-private fits and
 * getAutoResponse expose them to the controller's package, with fits merging the screen and lock
 * responses into one answer for a given controller state.
 */
package com.quamedor.easyapp.misc.widgets.controller;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import com.quamedor.easyapp.injection.Injection;

/**
 * One part of a {@link ControllerLayout}: its view is inflated from layoutId and injected by the
 * widget's generated injector before the subclass constructor goes on. It starts hidden. By
 * default it shows and hides with the controller, in full screen and while unlocked.
 */
public class ControllerWidget {
    private final ControllerLayout    controller;
    private final View                view;
    private AutoResponse              autoResponse        = AutoResponse.Both;
    private AppearanceAnimation       appearanceAnimation = AppearanceAnimation.None;
    private FullScreenResponse        fullScreenResponse  = FullScreenResponse.FullScreen;
    private LockResponse              lockResponse        = LockResponse.Unlocked;

    public ControllerWidget(@NonNull ControllerLayout controller, @LayoutRes int layoutId) {
        this.controller = controller;
        // attachToRoot is false, so the controller only supplies layout params; the view is not
        // added to it here.
        view = LayoutInflater.from(controller.getContext()).inflate(layoutId, controller, false);
        view.setVisibility(View.GONE);
        // Runs last, so injection sees a view that is already inflated and hidden.
        Injection.inject(this, view);
    }

    public View getView() {
        return view;
    }

    public Context getContext() {
        return view.getContext();
    }

    public ControllerLayout getController() {
        return controller;
    }

    public boolean isShowing() {
        return view.getVisibility() == View.VISIBLE;
    }

    public void show(boolean animate) {
        // Cancelling a running fade-out also drops its end action, so a pending hide cannot set
        // the view GONE after this show.
        view.animate().cancel();
        view.setVisibility(View.VISIBLE);
        if (animate && appearanceAnimation == AppearanceAnimation.Alpha) {
            view.setAlpha(0);
            view.animate().alpha(1);
        } else {
            // Resets alpha, since a cancelled fade-out may have left the view partly transparent.
            view.setAlpha(1);
        }
    }

    public void hide(boolean animate) {
        view.animate().cancel();
        // Only a visible view is faded; a view that is already hidden goes straight to GONE
        // without an animation.
        if (animate && appearanceAnimation == AppearanceAnimation.Alpha && isShowing()) {
            view.animate().alpha(0).withEndAction(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                }
            });
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Whether the widget may show in the controller's screen mode and lock state.
     */
    boolean fits(boolean fullScreen, boolean locked) {
        // Example: FullScreen with fullScreen=false gives true==false, which is false;
        // NonFullScreen with fullScreen=false gives false==false, which is true; Both matches
        // either mode.
        boolean screenFits = fullScreenResponse == FullScreenResponse.Both || (fullScreenResponse == FullScreenResponse.FullScreen) == fullScreen;
        // The same pattern: Unlocked matches locked=false, Locked matches locked=true, Both
        // matches either state.
        boolean lockFits = lockResponse == LockResponse.Both || (lockResponse == LockResponse.Locked) == locked;

        return screenFits && lockFits;
    }

    AutoResponse getAutoResponse() {
        return autoResponse;
    }

    public void setAutoResponse(AutoResponse autoResponse) {
        this.autoResponse = autoResponse;
    }

    public void setAppearanceAnimation(AppearanceAnimation appearanceAnimation) {
        this.appearanceAnimation = appearanceAnimation;
    }

    public void setFullScreenResponse(FullScreenResponse fullScreenResponse) {
        this.fullScreenResponse = fullScreenResponse;
    }

    public void setLockResponse(LockResponse lockResponse) {
        this.lockResponse = lockResponse;
    }
}
