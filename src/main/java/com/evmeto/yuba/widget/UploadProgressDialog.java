/*
 * A full-width dialog at the bottom of the screen with a progress bar, a numeric label and a
 * cancel text that dismisses it. setProgress stores the value and moves the bar at once, while the
 * label is refreshed through a Handler message. Back presses are swallowed and outside touches
 * ignored, so the dialog closes only through cancel or a call to dismiss, and dismissing resets
 * the progress to 0.
 */
package com.evmeto.yuba.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evmeto.yuba.R;
import com.evmeto.message.log.DYLog;

public class UploadProgressDialog extends AlertDialog {

    private Context mContext;
    private ProgressBar mProgressBar;
    private TextView mTvProgress, mTvCancel;

    /**
     * This holds the latest value. The handler reads it when the message runs, so the label shows
     * the newest progress rather than the value sent.
     */
    private double mProgressValue;

    private DYLog logger = new DYLog("UploadProgressDialog");

    public UploadProgressDialog(Context context) {
        super(context, R.style.Translucent_NoTitle);
        this.mContext = context;
        logger.i("construct: ");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.i("onCreate: ");
        init();
    }


    public void setProgress(double progress) {
        logger.i("setProgress:" + progress);
        mProgressValue = progress;
        // Before onCreate the views are null, so the value is stored but neither the bar nor the
        // label changes until setProgress is called again after showing.
        if (mProgressBar != null) {
            // The cast truncates: 42.7 puts the bar at 42 while the label shows 42.7.
            mProgressBar.setProgress((int) progress);
            onProgressChanged();
        }
    }

    private void onProgressChanged() {
        mUploadHandler.sendEmptyMessage(0);
    }

    /**
     * A Handler built with no arguments is tied to the Looper of the thread that creates the
     * dialog, so the label is updated on that thread.
     */
    private Handler mUploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            logger.i("handleMessage: progress = " + mProgressValue);
            // The switch uses the truncated value. 0.4 truncates to 0 and shows "0", 100.0 shows
            // "100", and 55.0 falls to default and shows "55.0".
            switch ((int) mProgressValue) {
                case 0:
                    mTvProgress.setText("0");
                    break;
                case 100:
                    mTvProgress.setText("100");
                    break;
                default:
                    mTvProgress.setText(mProgressValue + "");
                    break;
            }
        }
    };

    private void init() {
        setContentView(R.layout.view_progressbar_upload);

        mProgressBar = (ProgressBar) findViewById(R.id.progressbar_upload);
        mTvProgress = (TextView) findViewById(R.id.tv_upload_progress);
        mTvCancel = (TextView) findViewById(R.id.tv_upload_cancel);

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.i("mTvCancel: onClick");
                dismiss();
            }
        });

        setCanceledOnTouchOutside(false);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the back key's down event stops the dialog from being cancelled by
                // back.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else
                    return false;
            }
        });

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Sets the width to the full display width in pixels.
        params.width = mContext.getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
    }


    /**
     * mTvCancel only exists after onCreate, so this must be called after the dialog has been
     * shown.
     */
    public void setCancelButtonVisibility(int visibility) {
        mTvCancel.setVisibility(visibility);
    }

    @Override
    public void dismiss() {
        if (mProgressBar != null) {
            mProgressBar.setProgress(0);
        }
        super.dismiss();
        // This runs after super.dismiss: it stores 0 and posts a message that sets the label to
        // "0", so the next show starts from zero.
        setProgress(0);
        logger.i("dismiss: ");
    }
}
