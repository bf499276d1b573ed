/*
 * Shows short messages in a TextView that is added to the activity's content frame and found again
 * by its id, so each activity has at most one. show creates the view on first use, sets the text
 * and schedules its removal. The scheduled Runnable is kept in the view's tag so that the next
 * show can cancel it. hide and the scheduled Runnable both remove the view from its parent, and a
 * later show then builds a new one.
 */
package com.quamedor.easyapp.misc.widgets.toast;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quamedor.easyapp.R;

/**
 * A message shown over the activity's content, one at a time per activity. It hides itself after
 * its duration; a negative duration keeps it until {@link #hide(Activity)}.
 */
public class Toaster {
    /**
     * Milliseconds, as passed to postDelayed.
     */
    public static final long DURATION_SHORT = 2000;

    private static TextView find(Activity activity, boolean create) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        TextView toast;

        // Without a content frame there is nowhere to put the toast, and show then does nothing.
        if (content == null) {
            return null;
        }
        toast = (TextView) content.findViewById(R.id.framework_toast);
        if (toast == null && create) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            GradientDrawable background = new GradientDrawable();
            // Sizes are written in dp and multiplied by density. Example: at density 2 the bottom
            // margin is 128 px, the corner radius 8 px and the padding 32 by 16 px.
            float density = activity.getResources().getDisplayMetrics().density;

            background.setColor(0xCC000000);
            background.setCornerRadius(4 * density);
            params.bottomMargin = (int) (64 * density);
            toast = new TextView(activity);
            toast.setId(R.id.framework_toast);
            toast.setTextColor(Color.WHITE);
            toast.setBackgroundDrawable(background);
            toast.setPadding((int) (16 * density), (int) (8 * density), (int) (16 * density), (int) (8 * density));
            content.addView(toast, params);
        }

        return toast;
    }

    public static void hide(Activity activity) {
        TextView toast = find(activity, false);

        if (toast != null) {
            ((ViewGroup) toast.getParent()).removeView(toast);
        }
    }

    public static void show(Activity activity, String message) {
        show(activity, message, DURATION_SHORT);
    }

    public static void show(Activity activity, String message, long duration) {
        final TextView toast = find(activity, true);

        if (toast == null) {
            return;
        }
        toast.setText(message);
        // Keeps the toast above any views added to the content frame after it.
        toast.bringToFront();
        // A newer message replaces the hide scheduled for the older one.
        toast.removeCallbacks((Runnable) toast.getTag());
        // A negative duration schedules nothing, so the toast stays until hide or until a later
        // show with a non-negative duration.
        if (duration >= 0) {
            Runnable hide = new Runnable() {
                @Override
                public void run() {
                    // hide may already have removed the toast, so its parent is checked first.
                    if (toast.getParent() != null) {
                        ((ViewGroup) toast.getParent()).removeView(toast);
                    }
                }
            };
            toast.setTag(hide);
            toast.postDelayed(hide, duration);
        }
    }
}
