/*
 * Lazily created singleton that holds the host Application and exposes its application Context
 * statically to the module. init stores the context first, then installs a crash handler and
 * initializes Fresco with it, and only when a stored token is available fetches the mobile config
 * and loads the friend list. appExit can relaunch the app's launch activity in a fresh task before
 * it ends the process.
 */
package com.evmeto.message;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.evmeto.message.data.DataManager;
import com.evmeto.message.log.MyCrashHandler;
import com.evmeto.message.presenter.FriendListPresenter;
import com.evmeto.message.presenter.LoginPresenter;
import com.evmeto.message.utils.FrescoUtil;

/**
 * 静态方式实现单例模式
 */

public class MessageApplication {

    private static MessageApplication mInstance;
    /**
     * Static and null until init runs.
     */
    public static Context context;
    private Application mApplication;


    private MessageApplication() {
    }

    public static MessageApplication getInstance() {
        if (mInstance == null) {
            mInstance = new MessageApplication();
        }
        return mInstance;
    }

    public void init(Application application) {
        mApplication = application;
        // Assigned before the steps below, which receive it as their argument.
        context = mApplication.getApplicationContext();
        Thread.setDefaultUncaughtExceptionHandler(new MyCrashHandler(context));
        FrescoUtil.init(context);
        // Without a usable stored token, the config fetch and friend-list load are skipped.
        if (DataManager.getSharePrefreshHelper().isTokenAvailable()) {
            LoginPresenter loginPresenter = new LoginPresenter();
            loginPresenter.getMobileConfig();
            FriendListPresenter.getInstance().initFriendListData();
        }
    }

    /**
     * Returns null for any other context, such as a Service context.
     */
    public static Application cast(Context context) {
        if (context instanceof Application) {
            return (Application) context;
        } else if (context instanceof Activity) {
            return ((Activity) context).getApplication();
        } else {
            return null;
        }
    }

    public void appExit(boolean reboot) {
        try {
            if (reboot) {
                // If the package has no launch intent, the app just exits without relaunching.
                Intent intent = mApplication.getPackageManager().getLaunchIntentForPackage(mApplication.getPackageName());
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    mApplication.startActivity(intent);
                }
            }
            // Any exception before this line, including one from mApplication still being null
            // before init, is caught and printed, so the process is not exited.
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
