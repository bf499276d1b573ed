/*
 * Creates a ServiceFactoryImpl bound to the given context and hands it out through
 * getServiceFactory. create starts the factory's services only on its first call, with mCreated
 * recording that, so later activities reuse the running services. addCreatedActivity keeps weak
 * references, which do not stop those activities from being garbage collected.
 */
package com.evmeto.yuba.service;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 持有 ServiceFactory; 第一个 Activity 到来时创建所有服务
 */
public class ServiceWrapper {
    private final ServiceFactory mServiceFactory;
    private final List<WeakReference<Activity>> mCreatedActivities = new ArrayList<>();
    private boolean mCreated;

    public ServiceWrapper(Context context) {
        mServiceFactory = new ServiceFactoryImpl();
        mServiceFactory.setContext(context);
    }

    public ServiceFactory getServiceFactory() {
        return mServiceFactory;
    }

    public void create(Activity activity) {
        if (!mCreated) {
            mServiceFactory.create();
            mCreated = true;
        }
    }

    public void addCreatedActivity(Activity activity) {
        mCreatedActivities.add(new WeakReference<>(activity));
    }

    public boolean isCreated() {
        return mCreated;
    }
}
