/*
 * Base activity that owns several lifecycle-bound resources: tagged string executors, registered
 * destroyables, a main-thread handler and a connectivity receiver, all released in onDestroy.
 * Subclasses override hooks for connection changes, refresh and data sent from fragments or
 * dialogs. sendDataToFragment hands data the other way. Helpers drive the action bar, toasts,
 * activity starts, a delayed back press and an optional swipe-right gesture that finishes the
 * screen.
 */
package com.quamedor.easyapp.base.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.quamedor.easyapp.base.IFramework;
import com.quamedor.easyapp.base.dialog.DialogFramework;
import com.quamedor.easyapp.base.fragment.FragmentFramework;
import com.quamedor.easyapp.injection.Injection;
import com.quamedor.easyapp.misc.helpers.ConnectionHelper;
import com.quamedor.easyapp.misc.helpers.LoaderHelper;
import com.quamedor.easyapp.misc.helpers.StarterHelper;
import com.quamedor.easyapp.misc.requests.executors.StringExecutor;
import com.quamedor.easyapp.misc.widgets.IDestroyable;
import com.quamedor.easyapp.misc.widgets.toast.Toaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity base. onCreate sets the layout of X$$LayoutInjector, runs X$$Injector on the
 * window, then calls argument(intent), config() and launch(). The menu of X$$MenuInjector goes to
 * the toolbar set as action bar, its clicks to onMenuItemClick. onRefresh runs on a resume once
 * the refresh time (set by setRefreshTime; none by default) has passed since the last one.
 */
public abstract class ActivityFramework extends AppCompatActivity implements IFramework, Toolbar.OnMenuItemClickListener {
    /**
     * One executor per tag, created lazily by obtainStringExecutor and cancelled in onDestroy.
     */
    private final Map<String, StringExecutor> executors    = new HashMap<>();
    /**
     * Objects whose destroy runs when the activity is destroyed, in registration order.
     */
    private final List<IDestroyable>          destroyables = new ArrayList<>();
    /**
     * Runs the delayed back presses; its callbacks are removed in onDestroy so none fire
     * afterwards.
     */
    private final Handler                     handler      = new Handler(Looper.getMainLooper());
    /**
     * True from the end of view injection until onDestroy.
     */
    private boolean                           viewInitialized;
    /**
     * False until the first onResume, so the resume right after onCreate never triggers a refresh.
     */
    private boolean                           resumed;
    /**
     * Minimum milliseconds between refreshes; a negative value disables onRefresh.
     */
    private long                              refreshTime  = -1;
    /**
     * Set when onCreate finishes and at each refresh.
     */
    private long                              lastRefresh;
    /**
     * Null until enableSwipeToFinish is called.
     */
    private GestureDetector                   swipeDetector;
    private final BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean connected = ConnectionHelper.checkConnection(context);

            // Registering for this action delivers the last sticky broadcast at once; skipping it
            // means onConnectionChange only runs for real changes.
            if (!isInitialStickyBroadcast()) {
                onConnectionChange(connected);
            }
        }
    };

    public abstract void argument(Intent arguments);

    public abstract void config();

    public abstract void launch();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout id of 0 means no layout was declared, so no content view is set.
        int layout = Injection.layout(this, this);

        if (layout != 0) {
            setContentView(layout);
        }
        // Injection runs after setContentView, so it can find the views inside the layout.
        Injection.inject(this, getWindow().getDecorView());
        viewInitialized = true;
        // Paired with the unregister in onDestroy.
        registerReceiver(connectionReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Order matters: subclasses read the intent in argument, then configure, then start work
        // in launch.
        argument(getIntent());
        config();
        launch();
        lastRefresh = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: with refreshTime 60000, returning after 90 s calls onRefresh and resets the
        // timer; returning after 30 s does nothing.
        if (resumed && refreshTime >= 0 && System.currentTimeMillis() - lastRefresh >= refreshTime) {
            lastRefresh = System.currentTimeMillis();
            onRefresh();
        }
        resumed = true;
    }

    @Override
    protected void onDestroy() {
        // Resources are released before super.onDestroy.
        unregisterReceiver(connectionReceiver);
        for (StringExecutor executor : executors.values()) {
            executor.cancel();
        }
        executors.clear();
        for (IDestroyable destroyable : destroyables) {
            destroyable.destroy();
        }
        destroyables.clear();
        handler.removeCallbacksAndMessages(null);
        viewInitialized = false;
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A menu id of 0 means no menu was declared, so nothing is inflated.
        int id = Injection.menu(this);

        if (id != 0) {
            getMenuInflater().inflate(id, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is routed to onToolbarNavigationClick, which presses back unless
        // overridden.
        if (item.getItemId() == android.R.id.home) {
            onToolbarNavigationClick();

            return true;
        }

        // A subclass's onMenuItemClick gets the item first; super only sees it when that returns
        // false.
        return onMenuItemClick(item) || super.onOptionsItemSelected(item);
    }

    protected void onToolbarNavigationClick() {
        onBackPressed();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector watches every touch before the children do but never consumes it, so normal
        // dispatch continues.
        if (swipeDetector != null) {
            swipeDetector.onTouchEvent(event);
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Called when the network comes or goes while the activity exists.
     */
    protected void onConnectionChange(boolean connected) {
    }

    public void onRefresh() {
    }

    /**
     * Data sent by a fragment or dialog of this activity through sendDataToActivity.
     */
    public void onReceiveDataFromFragment(@NonNull String fragmentTag, @NonNull String action, @Nullable Object data) {
    }

    /**
     * Hands data to the fragment or dialog added under tag; nothing happens when there is none.
     */
    public void sendDataToFragment(String tag, @NonNull String action, @Nullable Object data) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);

        // A missing tag or a fragment of another type matches neither branch, so the data is
        // dropped.
        if (fragment instanceof FragmentFramework) {
            ((FragmentFramework) fragment).onReceiveDataFromActivity(action, data);
        } else if (fragment instanceof DialogFramework) {
            ((DialogFramework) fragment).onReceiveDataFromActivity(action, data);
        }
    }

    /**
     * A right fling across a quarter of the screen finishes the activity as back does.
     */
    public void enableSwipeToFinish() {
        swipeDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 != null && e2 != null) {
                    float dx = e2.getX() - e1.getX();

                    // Example with a 1080 px wide screen: the fling must move right more than 270
                    // px and more than twice its vertical travel; 300 right and 100 down passes,
                    // 300 right and 200 down does not.
                    if (dx > getResources().getDisplayMetrics().widthPixels / 4f && dx > 2 * Math.abs(e2.getY() - e1.getY())) {
                        onBackPressed();

                        return true;
                    }
                }

                return false;
            }
        });
    }

    public void exit() {
        // Finishes this activity and those below it in the task that share its affinity.
        ActivityCompat.finishAffinity(this);
    }

    public ActivityFramework getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    public boolean isViewInitialized() {
        return viewInitialized;
    }

    /**
     * The executor kept under tag for this activity; all are cancelled when it is destroyed.
     */
    public StringExecutor obtainStringExecutor(String tag) {
        // Repeated calls with one tag return the same executor.
        StringExecutor executor = executors.get(tag);

        if (executor == null) {
            executor = LoaderHelper.makeStringExecutor();
            executors.put(tag, executor);
        }

        return executor;
    }

    /**
     * Presses back after delay milliseconds, e.g. after a toast was read.
     */
    public void onBackPressed(long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skipped if the activity is already finishing by the time the delay ends.
                if (!isFinishing()) {
                    onBackPressed();
                }
            }
        }, delay);
    }

    public void registerDestroyable(IDestroyable destroyable) {
        destroyables.add(destroyable);
    }

    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }

    public void hideToolbar() {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.hide();
        }
    }

    public boolean isToolbarShowing() {
        ActionBar actionBar = getSupportActionBar();

        return actionBar != null && actionBar.isShowing();
    }

    public void showToolbar() {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.show();
        }
    }

    public void setToolbarSubTitle(String subTitle) {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setSubtitle(subTitle);
        }
    }

    public void setToolbarTitle(@StringRes int title) {
        setToolbarTitle(getString(title));
    }

    public void setToolbarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public void hideToast() {
        Toaster.hide(this);
    }

    public void showToast(@StringRes int message) {
        Toaster.show(this, getString(message));
    }

    public void showToast(@StringRes int message, long duration) {
        Toaster.show(this, getString(message), duration);
    }

    public void showToast(String message) {
        Toaster.show(this, message);
    }

    public void showToast(String message, long duration) {
        Toaster.show(this, message, duration);
    }

    public void start(Intent intent) {
        startActivity(intent);
    }

    public void start(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    public void start(Intent intent, ActivityOptionsCompat options) {
        // A null options value starts the activity with no options bundle.
        ActivityCompat.startActivity(this, intent, options != null ? options.toBundle() : null);
    }

    public void start(Intent intent, int requestCode, ActivityOptionsCompat options) {
        StarterHelper.start(this, intent, requestCode, options);
    }
}
