/*
 * Keeps a fixed registry of service providers, pairing each provider's interface class with one
 * instance, and passes lifecycle calls on to all of them. The constructor registers the providers
 * and then hands this factory to each provider that is also a ServiceConsumer, so those providers
 * can look others up through getServiceProvider. setContext, create, destroy and save each call
 * the matching method on every provider in registration order.
 */
package com.evmeto.yuba.service;

import android.content.Context;

import com.evmeto.yuba.service.settingservice.Setting;
import com.evmeto.yuba.service.settingservice.SettingImpl;
import com.evmeto.yuba.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Service工厂实现类
 */
public class ServiceFactoryImpl implements ServiceFactory {
    /**
     * Insertion order sets the order of the lifecycle calls; lookups scan this list one entry at a
     * time, and it holds a single entry here.
     */
    private List<Pair<Class<? extends ServiceProvider>, ServiceProvider>> listServiceProviders = new ArrayList<>();

    public ServiceFactoryImpl() {
        // 添加Service
        listServiceProviders.add(new Pair<Class<? extends ServiceProvider>,
                ServiceProvider>(Setting.class, new SettingImpl()));

        // 初始化添加Service之后，循环给那些继承了ServiceConsumer接口的Service注入ServiceFactory
        for (Pair<Class<? extends ServiceProvider>, ServiceProvider> pair : listServiceProviders) {
            // Injection runs only after all providers are added, so a consumer can find any
            // registered provider, though it should not look them up before this loop ends.
            if (pair.getY() instanceof ServiceConsumer) {
                ((ServiceConsumer) pair.getY()).setServiceFactory(this);
            }
        }
    }

    @Override
    public ServiceProvider getServiceProvider(Class<? extends ServiceProvider> tClass) {
        // 遍历服务列表，找到这个服务，返回去~
        for (Pair<Class<? extends ServiceProvider>, ServiceProvider> pair : listServiceProviders) {
            // Classes are compared by identity, so callers must pass the exact class used at
            // registration (Setting.class, not SettingImpl.class); no match returns null.
            if (pair.getX() == tClass)
                return pair.getY();
        }
        return null;
    }

    @Override
    public void setContext(Context context) {
        // 循环获取ServiceProvider依次赋值setContext
        for (Pair<Class<? extends ServiceProvider>, ServiceProvider> pair : listServiceProviders) {
            pair.getY().setContext(context);
        }
    }

    /**
     * 创建服务
     */
    @Override
    public void create() {
        for (Pair<Class<? extends ServiceProvider>, ServiceProvider> pair : listServiceProviders) {
            pair.getY().onCreate();
        }
    }

    /**
     * 销毁服务
     */
    @Override
    public void destroy() {
        for (Pair<Class<? extends ServiceProvider>, ServiceProvider> pair : listServiceProviders) {
            pair.getY().onDestroy();
        }
    }

    /**
     * 保存服务
     */
    @Override
    public void save() {
        for (Pair<Class<? extends ServiceProvider>, ServiceProvider> pair : listServiceProviders) {
            pair.getY().onSave();
        }
    }
}
