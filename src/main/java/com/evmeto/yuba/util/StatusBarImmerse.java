/*
 * Makes the activity's status bar translucent on API 19 (KitKat) and later; earlier versions are
 * left unchanged.
 */
package com.evmeto.yuba.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public class StatusBarImmerse {

    /**
     * 透明状态栏
     */
    public static void translucentStatus(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
