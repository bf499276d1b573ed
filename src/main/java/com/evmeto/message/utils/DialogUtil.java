/*
 * Static builders for AlertDialogs; each call builds and shows a new dialog at once, so it must
 * run on the UI thread with a context that can host a window.
 */
package com.evmeto.message.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Alert dialogs of the messaging screens. The one listener gets both buttons; callers tell them apart by which.
 */
public class DialogUtil {

    /**
     * Uses a caller-built view as the body; cancelable decides whether back or an outside tap may
     * close it.
     */
    public static void showViewDialog(Context context, View view, String positive, String negative,
                                      DialogInterface.OnClickListener listener, DialogInterface.OnShowListener showListener, boolean cancelable) {
        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).setPositiveButton(positive, listener)
                .setNegativeButton(negative, listener).setCancelable(cancelable).create();
        // The show listener is set before show() so it fires for this first display.
        dialog.setOnShowListener(showListener);
        dialog.show();
    }

    public static void showDialog(Context context, String title, String msg, String positive, String negative,
                                  DialogInterface.OnClickListener listener, DialogInterface.OnShowListener showListener, boolean cancelable) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton(positive, listener)
                .setNegativeButton(negative, listener).setCancelable(cancelable).create();
        dialog.setOnShowListener(showListener);
        dialog.show();
    }

    public static void showRemoveFriendDialog(Context context, String title, String msg, String positive, String negative,
                                              DialogInterface.OnClickListener listener) {
        // Not cancelable, so back or an outside tap cannot dismiss it; only a button closes it.
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton(positive, listener)
                .setNegativeButton(negative, listener).setCancelable(false).show();
    }

    /**
     * An empty negative label shows the positive button alone.
     */
    public static void showCommitDialog(Context context, String msg, String positive, String negative,
                                        DialogInterface.OnClickListener listener, DialogInterface.OnDismissListener dismissListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg).setPositiveButton(positive, listener);
        // Null counts like empty, so either leaves the positive button alone.
        if (negative != null && !negative.isEmpty()) {
            builder.setNegativeButton(negative, listener);
        }
        AlertDialog dialog = builder.create();
        // The dismiss listener runs however the dialog closes: a button, back or an outside tap.
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
    }
}
