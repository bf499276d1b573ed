/*
 * Covers the whole activity window with two full-size children, both hidden at first: a
 * frame-animated loading view and a request loading view. The constructor inflates them and adds
 * this frame to the window's decor view, so a visible child sits over everything in the window.
 * Each show/hide pair changes visibility behind its own flag, so repeated calls do nothing. Only
 * the animated view starts and stops its AnimationDrawable.
 */
package com.evmeto.message.widget;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evmeto.message.R;

public class LoadingView extends FrameLayout {

    private View mView;
    private View mRequestView;
    private boolean isShowing;
    private boolean isRequestShowing;
    public AnimationDrawable animationDrawable;

    public LoadingView(Activity activity) {
        super(activity);
        initLoading(activity);
    }

    public void initLoading(Activity activity) {
        ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView();
        // The decor view is passed only to resolve the layout's params. attachToRoot is false
        // because the view is added to this frame instead.
        mView = LayoutInflater.from(activity).inflate(R.layout.im_view_loading, contentView, false);
        ImageView progressView = (ImageView) mView.findViewById(R.id.loading_progress);
        // The ImageView's background must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        animationDrawable = (AnimationDrawable) progressView.getBackground();
        mView.setVisibility(View.GONE);
        addView(mView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mRequestView = LayoutInflater.from(activity).inflate(R.layout.im_view_request_loading, contentView, false);
        mRequestView.setVisibility(View.GONE);
        addView(mRequestView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Attaching this frame to the decor view is what puts both children above the activity's
        // content.
        ViewGroup contentContainer = (ViewGroup) activity.getWindow().getDecorView();
        contentContainer.addView(this);
    }

    public void showReQuestLoading(Activity activity) {
        if (!isRequestShowing) {
            checkLoadingView(activity);
            mRequestView.setVisibility(View.VISIBLE);
            isRequestShowing = true;
        }

    }

    public void hideRequestLoading(Activity activity) {
        if (isRequestShowing) {
            checkLoadingView(activity);
            mRequestView.setVisibility(View.GONE);
            isRequestShowing = false;
        }
    }

    public void showLoading(Activity activity) {
        if (!isShowing) {
            checkLoadingView(activity);
            animationDrawable.start();
            mView.setVisibility(View.VISIBLE);
            isShowing = true;
        }

    }

    public void hideLoading(Activity activity) {
        if (isShowing) {
            checkLoadingView(activity);
            animationDrawable.stop();
            mView.setVisibility(View.GONE);
            isShowing = false;
        }
    }

    /**
     * Re-runs initLoading only when mView is null. The constructor has already set it, so this
     * normally does nothing.
     */
    private void checkLoadingView(Activity activity) {
        if (mView == null) {
            initLoading(activity);
        }
    }
}
