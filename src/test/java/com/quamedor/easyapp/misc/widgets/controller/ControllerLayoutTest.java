/*
 * A Robolectric test attaches four ControllerWidgets to a ControllerLayout, each set to react
 * differently to full screen, lock and automatic show or hide. After each layout change it records
 * which widgets are visible as a string of 0 and 1. It then checks that auto-hide takes effect
 * after exactly 5000 ms of looper time and leaves the widget opted out of automatic response
 * showing.
 */
package com.quamedor.easyapp.misc.widgets.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ControllerLayoutTest {
    /**
     * One character per widget in argument order, with 1 for showing; for example, only portrait
     * showing gives 0100.
     */
    private static String shown(ControllerWidget... widgets) {
        StringBuilder builder = new StringBuilder();
        for (ControllerWidget widget : widgets) {
            builder.append(widget.isShowing() ? '1' : '0');
        }
        return builder.toString();
    }

    @Test
    public void widgetsFollowShowHideAsTheirResponsesAllow() {
        ControllerLayout layout = new ControllerLayout(RuntimeEnvironment.getApplication());
        ControllerWidget landscape = new ControllerWidget(layout, android.R.layout.simple_list_item_1);
        ControllerWidget portrait = new ControllerWidget(layout, android.R.layout.simple_list_item_1);
        ControllerWidget lock = new ControllerWidget(layout, android.R.layout.simple_list_item_1);
        ControllerWidget cover = new ControllerWidget(layout, android.R.layout.simple_list_item_1);
        // landscape keeps the defaults, which show it only in full screen here; portrait shows
        // only outside full screen; lock shows in both modes but only when locked; cover ignores
        // automatic show and hide.
        portrait.setFullScreenResponse(FullScreenResponse.NonFullScreen);
        lock.setFullScreenResponse(FullScreenResponse.Both);
        lock.setLockResponse(LockResponse.Locked);
        cover.setAutoResponse(AutoResponse.None);
        for (ControllerWidget widget : new ControllerWidget[]{landscape, portrait, lock, cover}) {
            layout.attachWidget(String.valueOf(widget.hashCode()), widget);
        }
        layout.setAutoHideDuration(5000);

        layout.show(false);
        assertEquals("0100", shown(landscape, portrait, lock, cover));
        layout.setFullScreen(true);
        assertEquals("1000", shown(landscape, portrait, lock, cover));
        layout.setLocked(true);
        assertEquals("0010", shown(landscape, portrait, lock, cover));
        cover.show(false);
        // toggle hides the lock widget that was showing, but cover, shown by hand with
        // AutoResponse.None, stays visible.
        layout.toggle(false);
        assertEquals("0001", shown(landscape, portrait, lock, cover));

        layout.setLocked(false);
        layout.show(false);
        // At 4999 ms the layout is still showing, and one more millisecond hides it while cover
        // stays shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999));
        assertEquals(true, layout.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(false, layout.isShowing());
        assertEquals("0001", shown(landscape, portrait, lock, cover));
    }
}
