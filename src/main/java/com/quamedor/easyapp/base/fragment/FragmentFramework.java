/*
 * Base fragment whose view comes from the generated injectors and whose setup hooks run in a fixed
 * order. On top of the DialogFramework pattern it adds an optional timed refresh.
 * onActivityCreated records the load time, and each later onResume calls onRefresh once
 * refreshTime milliseconds have passed since the last load or refresh. The start overloads can go
 * through StarterHelper to pass transition options.
 */
package com.quamedor.easyapp.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quamedor.easyapp.base.IFramework;
import com.quamedor.easyapp.base.activity.ActivityFramework;
import com.quamedor.easyapp.injection.Injection;
import com.quamedor.easyapp.misc.helpers.StarterHelper;
import com.quamedor.easyapp.misc.widgets.toast.Toaster;

/**
 * The fragment base. Its view is the layout of X$$LayoutInjector (an empty frame without one),
 * injected by X$$Injector; once the activity is created argument(arguments), config() and
 * launch() run. Data goes to and comes from the host {@link ActivityFramework} under the
 * fragment's tag.
 */
public abstract class FragmentFramework extends Fragment implements IFramework {
    /**
     * True only while the injected views belong to a live view, from onCreateView until
     * onDestroyView.
     */
    private boolean viewInitialized;
    /**
     * Stays false until the first onResume ends, so the resume that follows creation never
     * triggers a refresh.
     */
    private boolean resumed;
    /**
     * Milliseconds between refreshes. Any negative value, the default included, turns refreshing
     * off; 0 refreshes on every return.
     */
    private long    refreshTime = -1;
    /**
     * Time of the last load or refresh, in System.currentTimeMillis() milliseconds.
     */
    private long    lastRefresh;

    public abstract void argument(@NonNull Bundle arguments);

    public abstract void config();

    public abstract void launch();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A result of 0 means no layout injector was found, so an empty FrameLayout becomes the
        // root.
        int layout = Injection.layout(this, getContext());
        View root = layout != 0 ? inflater.inflate(layout, container, false) : new FrameLayout(getContext());

        Injection.inject(this, root);
        viewInitialized = true;

        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Never null for the subclass. Arguments are read before config and launch use them.
        argument(getArguments() != null ? getArguments() : new Bundle());
        config();
        launch();
        // Stamped after launch, so the first refresh interval counts from the end of the initial
        // load.
        lastRefresh = System.currentTimeMillis();
    }

    @Override
    public void onResume() {
        super.onResume();
        // For example, with refreshTime 60000 and a return 90000 ms after launch, 90000 >= 60000,
        // so onRefresh runs and the clock restarts. A return after 30000 ms leaves everything as
        // it is.
        if (resumed && refreshTime >= 0 && System.currentTimeMillis() - lastRefresh >= refreshTime) {
            lastRefresh = System.currentTimeMillis();
            onRefresh();
        }
        resumed = true;
    }

    @Override
    public void onDestroyView() {
        viewInitialized = false;
        super.onDestroyView();
    }

    /**
     * Refresh hook, empty by default. It runs on the main thread during onResume.
     */
    public void onRefresh() {
    }

    /**
     * Data sent by the host activity through sendDataToFragment.
     */
    public void onReceiveDataFromActivity(@NonNull String action, @Nullable Object data) {
    }

    public void sendDataToActivity(@NonNull String action, @Nullable Object data) {
        // Dropped silently when detached or when the host is not an ActivityFramework. The tag
        // lets the activity tell senders apart.
        if (getActivity() instanceof ActivityFramework) {
            ((ActivityFramework) getActivity()).onReceiveDataFromFragment(getTag(), action, data);
        }
    }

    public void addContentView(View view, ViewGroup.LayoutParams params) {
        // Needs a created view whose root is a ViewGroup, as the inflated layout root or the
        // fallback FrameLayout, so it must be called after onCreateView.
        ViewGroup root = (ViewGroup) getView();

        // A null params argument lets addView pick the parent's default layout params.
        if (params != null) {
            root.addView(view, params);
        } else {
            root.addView(view);
        }
    }

    public boolean isViewInitialized() {
        return viewInitialized;
    }

    /**
     * Takes effect on the next onResume. It does not reset lastRefresh.
     */
    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }

    public void hideToast() {
        Toaster.hide(getActivity());
    }

    public void showToast(@StringRes int message) {
        Toaster.show(getActivity(), getString(message));
    }

    public void showToast(@StringRes int message, long duration) {
        Toaster.show(getActivity(), getString(message), duration);
    }

    public void showToast(String message) {
        Toaster.show(getActivity(), message);
    }

    public void showToast(String message, long duration) {
        Toaster.show(getActivity(), message, duration);
    }

    public void start(Intent intent) {
        startActivity(intent);
    }

    public void start(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    public void start(Intent intent, int requestCode, ActivityOptionsCompat options) {
        // Null options start the activity without a transition bundle.
        StarterHelper.start(this, intent, requestCode, options);
    }
}
