/*
 * Shows a simulated loading percentage. start() makes the view visible and posts a runnable that
 * adds 11 to the progress every 100 ms, updating both the bar and its label, until the value
 * reaches 99 or finish() is called. finish() stops that runnable through the shared mFinish flag,
 * jumps to 100%, and hides the view 300 ms later.
 */
package com.evmeto.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmeto.message.R;

public class LoadingProgressBar extends RelativeLayout {
    private ProgressBar pbLoading;
    private TextView tvLoading;
    private boolean mFinish;
    private int mProgress;
    /**
     * Tick interval in milliseconds; finish() waits three of these (300 ms) before hiding.
     */
    private int time = 100;
    private int maxProgress = 99;

    public LoadingProgressBar(Context context) {
        this(context, null);
    }

    public LoadingProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        requestDisallowInterceptTouchEvent(true);
        initView();
    }

    private void initView() {
        // Inflating with no parent drops the layout root's own params, so addView gives it
        // wrap-content params and setGravity centres it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.im_view_loading_progressbar, null);
        pbLoading = (ProgressBar) view.findViewById(R.id.pb_loading);
        tvLoading = (TextView) view.findViewById(R.id.tv_loading);
        setGravity(Gravity.CENTER);
        addView(view);

    }

    public void finish() {
        mFinish = true;
        if (pbLoading != null) {
            tvLoading.setText("loading 100%");
            pbLoading.setProgress(100);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setVisibility(View.GONE);
                }
            }, 3 * time);
        }
    }

    public void start() {
        mFinish = false;
        mProgress = 0;
        setVisibility(View.VISIBLE);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Progress runs 11, 22 ... 99; after nine ticks (about 900 ms) 99 is no longer
                // below maxProgress, so the label stays at 99% until finish().
                if (mProgress < maxProgress && !mFinish) {
                    mProgress += 11;
                    tvLoading.setText("loading " + mProgress + "%");
                    pbLoading.setProgress(mProgress);
                    postDelayed(this, time);
                }
            }
        }, time);
    }

    public boolean isVisiable() {
        return getVisibility() == VISIBLE;
    }
}
