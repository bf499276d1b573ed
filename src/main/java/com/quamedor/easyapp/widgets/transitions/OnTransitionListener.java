/*
 * Callbacks fired when an activity's enter or exit transition finishes.
 */
package com.quamedor.easyapp.widgets.transitions;

public interface OnTransitionListener {
    public void onEnter();

    public void onExit();
}
