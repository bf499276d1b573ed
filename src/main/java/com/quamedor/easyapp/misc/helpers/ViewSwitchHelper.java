package com.quamedor.easyapp.misc.helpers;

import android.view.View;

/**
 * Shows one view of a group at a time.
 */
public class ViewSwitchHelper {
    private final View[] views;

    public ViewSwitchHelper(View... views) {
        this.views = views;
    }

    public void switchToView(View shown) {
        for (View view : views) {
            view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
        }
    }
}
