/*
 * Tracks the soft keyboard for one EditText with a flag the view flips itself instead of querying
 * the input method. onTouchEvent, onKeyPreIme and hideSoftInput all go through toggled, which
 * calls the listener only when the flag changes.
 */
package com.quamedor.easyapp.misc.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * An EditText that knows whether its soft keyboard is up: a touch brings it up, back or
 * hideSoftInput takes it down, and the toggle listener hears both.
 */
public class SoftInputEditText extends EditText {
    public interface OnToggleListener {
        void onShowSoftInput(EditText edit);

        void onHideSoftInput(EditText edit);
    }

    private OnToggleListener listener;
    /**
     * Only toggled changes this, so it follows the events handled here rather than the keyboard
     * itself.
     */
    private boolean          softInputShowing;

    public SoftInputEditText(Context context) {
        super(context);
    }

    public SoftInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoftInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private InputMethodManager manager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The parent handles the touch first, so cursor placement and selection work as usual, and
        // its result is returned unchanged.
        boolean handled = super.onTouchEvent(event);

        if (event.getAction() == MotionEvent.ACTION_UP && isEnabled()) {
            requestFocus();
            manager().showSoftInput(this, 0);
            toggled(true);
        }

        return handled;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // onKeyPreIme sees back before the input method uses it to close the keyboard; super is
        // still called, so that closing still happens.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && softInputShowing) {
            toggled(false);
        }

        return super.onKeyPreIme(keyCode, event);
    }

    public void hideSoftInput() {
        manager().hideSoftInputFromWindow(getWindowToken(), 0);
        toggled(false);
    }

    public boolean isSoftInputShowing() {
        return softInputShowing;
    }

    public void setOnToggleListener(OnToggleListener listener) {
        this.listener = listener;
    }

    private void toggled(boolean showing) {
        // Only a real change notifies, so repeated taps while shown give a single onShowSoftInput.
        if (softInputShowing != showing) {
            softInputShowing = showing;
            if (listener != null) {
                if (showing) {
                    listener.onShowSoftInput(this);
                } else {
                    listener.onHideSoftInput(this);
                }
            }
        }
    }
}
