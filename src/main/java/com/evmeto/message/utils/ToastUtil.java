/*
 * Shows long toasts through the application-wide context. Text messages reuse one cached Toast, so
 * a new message replaces the text instead of queuing another toast; the no-argument form shows
 * that cached toast again. View messages build a new Toast each time.
 */
package com.evmeto.message.utils;

import android.view.View;
import android.widget.Toast;

import com.evmeto.message.MessageApplication;

/**
 * Toast工具类，确保消息不重复
 */

public class ToastUtil {

    private static Toast mToast; //确保消息不重复显示

    public static void showMessage(String text) {
        // The cached toast is created on the first text call and reused afterwards.
        if (mToast == null) {
            mToast = Toast.makeText(MessageApplication.context, text, Toast.LENGTH_LONG); //创建和设置显示时间
        }
        mToast.setText(text);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.show();
    }

    public static void showMessage(View view) {
        // A new toast each call, so view messages are not merged with text ones.
        Toast toast = new Toast(MessageApplication.context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    //如果已经存在视图不重复创建
    public static void showMessage() {
        // Shows the last text toast again, with its last text.
        if (mToast == null) {
            return; // no text has been shown yet, so there is nothing to show again
        }
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.show();
    }


}
