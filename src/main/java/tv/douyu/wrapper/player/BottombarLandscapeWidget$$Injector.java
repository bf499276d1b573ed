/*
 * Binds a BottombarLandscapeWidget to its layout. It first stores the four views the widget
 * toggles in its fields: danmaku off, danmaku on, pause and play. It then sets a click listener on
 * nine views whose id names match the widget's abstract methods, so each click goes straight to
 * that method on the widget. Every id is resolved by name in the app's package at run time.
 */
package tv.douyu.wrapper.player;

import android.content.res.Resources;
import android.view.View;

import com.quamedor.easyapp.injection.IInject;

public class BottombarLandscapeWidget$$Injector<TARGET extends BottombarLandscapeWidget> implements IInject<TARGET> {
    @Override
    public void inject(final TARGET target, View containerView) {
        Resources resources = containerView.getResources();
        String packageName = containerView.getContext().getPackageName();
        // These four fields feed the two ViewSwitchHelpers that the widget's constructor builds,
        // so they are set before any listener is wired.
        target.bottombar_danmaku_off = (View) containerView.findViewById(resources.getIdentifier("bottombar_danmaku_off", "id", packageName));
        target.bottombar_danmaku_on = (View) containerView.findViewById(resources.getIdentifier("bottombar_danmaku_on", "id", packageName));
        target.bottombar_pause = (View) containerView.findViewById(resources.getIdentifier("bottombar_pause", "id", packageName));
        target.bottombar_play = (View) containerView.findViewById(resources.getIdentifier("bottombar_play", "id", packageName));
        {
            // One local is reused for each lookup. The four toggled views are found again here
            // rather than read back from the fields just set.
            View view;

            // Danmaku off and danmaku on are two separate views, each with its own handler. Which
            // of them is shown is decided by the widget's danmakuSwitch.
            view = containerView.findViewById(resources.getIdentifier("bottombar_danmaku_off", "id", packageName));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    target.bottombar_danmaku_off();
                }
            });
            view = containerView.findViewById(resources.getIdentifier("bottombar_danmaku_on", "id", packageName));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    target.bottombar_danmaku_on();
                }
            });
            // The fullscreen exit, hotwords, input, lock and refresh views get listeners but no
            // fields, since the widget does not touch them anywhere else.
            view = containerView.findViewById(resources.getIdentifier("bottombar_fullscreen_exit", "id", packageName));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    target.bottombar_fullscreen_exit();
                }
            });
            view = containerView.findViewById(resources.getIdentifier("bottombar_hotwords", "id", packageName));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    target.bottombar_hotwords();
                }
            });
            view = containerView.findViewById(resources.getIdentifier("bottombar_input", "id", packageName));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    target.bottombar_input();
                }
            });
            view = containerView.findViewById(resources.getIdentifier("bottombar_lock_on", "id", packageName));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    target.bottombar_lock_on();
                }
            });
            // Pause and play likewise each get their own handler, while the widget's playSwitch
            // chooses which of the two is shown.
            view = containerView.findViewById(resources.getIdentifier("bottombar_pause", "id", packageName));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    target.bottombar_pause();
                }
            });
            view = containerView.findViewById(resources.getIdentifier("bottombar_play", "id", packageName));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    target.bottombar_play();
                }
            });
            // Refresh is the last of the nine listeners set in this block.
            view = containerView.findViewById(resources.getIdentifier("bottombar_refresh", "id", packageName));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    target.bottombar_refresh();
                }
            });
        }
    }
}
