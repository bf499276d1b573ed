package com.evmeto.message.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public class StatusBarImmerse {

    /**
     * Lets the screen draw under a translucent status bar.
     */
    public static void translucentStatus(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
