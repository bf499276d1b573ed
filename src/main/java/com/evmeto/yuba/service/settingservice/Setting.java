/*
 * Declares the settings contract: theme get and set, Wi-Fi, network and no-photo-mode checks, plus
 * two string constants, under both service roles.
 */
package com.evmeto.yuba.service.settingservice;

import com.evmeto.yuba.service.ServiceConsumer;
import com.evmeto.yuba.service.ServiceProvider;

/**
 * 设置的接口
 */
public interface Setting extends ServiceConsumer,ServiceProvider{
    String POST_COMMENT_SORT_CREATE = "create_time";
    String POST_COMMENT_SORT_LIKE = "like_num";


    String getTheme();
    void setTheme(String theme);
    boolean isWifiConnected();
    boolean isNetworkConnected();
    boolean isNoPhotoModeOpen();

}
