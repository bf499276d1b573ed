package com.evmeto.message.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.evmeto.message.R;

/**
 * Blocks a screen while the messaging login is not valid: retry and close buttons, and a progress view shown
 * while the retry runs (BaseActivity wires them).
 */
public class ErrorDialog extends Dialog {

    public ErrorDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.im_dialog_error);
    }
}
