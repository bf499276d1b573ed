/*
 * Contract for a factory that hands out ServiceProvider instances by class and drives their
 * create, save and destroy.
 */
package com.evmeto.yuba.service;

import android.content.Context;

/**
 * Service工厂
 */
public interface ServiceFactory {
    ServiceProvider getServiceProvider(Class<? extends ServiceProvider> tClass);

    void setContext(Context context);

    void create();

    void destroy();

    void save();
}
