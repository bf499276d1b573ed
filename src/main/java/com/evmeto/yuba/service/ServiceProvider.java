/*
 * A service gets a Context plus onCreate, onSave and onDestroy callbacks. The interface itself
 * sets no call order.
 */
package com.evmeto.yuba.service;

import android.content.Context;

/**
 * 服务: 由 ServiceFactory 创建、保存与销毁
 */
public interface ServiceProvider {
    void setContext(Context context);

    void onCreate();

    void onDestroy();

    void onSave();
}
