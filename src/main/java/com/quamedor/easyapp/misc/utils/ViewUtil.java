/*
 * Static helpers that act on views and their window: the soft keyboard, the full-screen flag,
 * enabling a view tree, checking a radio button and setting a height.
 */
package com.quamedor.easyapp.misc.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class ViewUtil {
    /**
     * Checks the radio button at index among the group's children.
     */
    public static void check(RadioGroup group, int index) {
        ((RadioButton) group.getChildAt(index)).setChecked(true);
    }

    public static void hideInputMethod(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Any view's window token identifies the window; flags 0 hides the keyboard however it was
        // shown.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void requestFullScreen(Activity activity) {
        // Adding the flag hides the status bar for this window; requestNonFullScreen clears the
        // same flag.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void requestNonFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Enables or disables the view and all views inside it.
     */
    public static void setEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;

            // Recurses depth first, so nested groups down to the leaves all get the same state.
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabled(group.getChildAt(i), enabled);
            }
        }
    }

    public static void setHeight(View view, int height) {
        // The view must already have layout params, as after inflation or adding to a parent;
        // setLayoutParams passes them back so a new layout is requested.
        ViewGroup.LayoutParams params = view.getLayoutParams();

        params.height = height;
        view.setLayoutParams(params);
    }
}
