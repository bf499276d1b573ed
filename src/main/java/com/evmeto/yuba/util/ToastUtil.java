/*
 * Shows toasts through the application context, including one built from an LvInfo for level-up or
 * experience gains.
 */
package com.evmeto.yuba.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.evmeto.yuba.bean.LvInfo;

public class ToastUtil {

    public static void showMessage(Context context, String msg, int duration) {
        Toast.makeText(context.getApplicationContext(), msg, duration).show();
    }

    /**
     * 经验/升级提示: type "1" 为升级, 其他为经验增加
     */
    public static void showRnToast(Activity activity, LvInfo info) {
        // Example: type "1", title "Up", level 5 gives "Up LV5"; otherwise title "Ex", add 10,
        // current 30, total 100 gives "Ex +10 (30/100)".
        String text = "1".equals(info.getToastType())
                ? info.getToastTitle() + " LV" + info.getCurrentLevel()
                : info.getToastTitle() + " +" + info.getAddEx() + " (" + info.getCurrentEx() + "/" + info.getTotalEx() + ")";
        Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
