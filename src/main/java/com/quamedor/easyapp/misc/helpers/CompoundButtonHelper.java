/*
 * Keeps a single-choice group across buttons that need not share a parent. Each added button
 * reports to this helper. When one turns checked, the others are unchecked and the listener hears
 * which one won. An uncheck is never passed on to the listener.
 */
package com.quamedor.easyapp.misc.helpers;

import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the added buttons one choice: checking one unchecks the others and tells the listener
 * the button and its index in the order of adding.
 */
public class CompoundButtonHelper implements CompoundButton.OnCheckedChangeListener {
    public interface OnButtonCheckedChangeListener {
        void onButtonCheck(CompoundButton button, int index);
    }

    /**
     * Order of adding fixes the index. A button added twice reports its first index.
     */
    private final List<CompoundButton>    buttons = new ArrayList<>();
    private OnButtonCheckedChangeListener listener;
    /**
     * Set while other buttons are being unchecked, so change callbacks fired inside that loop do
     * nothing.
     */
    private boolean                       updating;

    public void add(CompoundButton... added) {
        for (CompoundButton button : added) {
            buttons.add(button);
            button.setOnCheckedChangeListener(this);
        }
    }

    /**
     * Detaches this helper from every button before forgetting them, so removed buttons stop
     * affecting the group.
     */
    public void clear() {
        for (CompoundButton button : buttons) {
            button.setOnCheckedChangeListener(null);
        }
        buttons.clear();
    }

    public void setOnButtonCheckedChangeListener(OnButtonCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton checked, boolean isChecked) {
        if (!isChecked || updating) {
            return;
        }
        updating = true;
        for (CompoundButton button : buttons) {
            if (button != checked) {
                button.setChecked(false);
            }
        }
        updating = false;
        if (listener != null) {
            // Called after the group is consistent, so the listener sees only one checked button.
            listener.onButtonCheck(checked, buttons.indexOf(checked));
        }
    }
}
