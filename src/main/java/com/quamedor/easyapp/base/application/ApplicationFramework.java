package com.quamedor.easyapp.base.application;

import android.app.Application;

import com.quamedor.easyapp.misc.helpers.PackageHelper;

/**
 * The application base: keeps the running instance for code that has no context at hand.
 */
public class ApplicationFramework extends Application {
    private static ApplicationFramework instance;

    public static ApplicationFramework getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;
        PackageHelper.init(this);
        super.onCreate();
    }
}
