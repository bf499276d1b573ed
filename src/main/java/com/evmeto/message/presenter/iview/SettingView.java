/*
 * Callbacks SettingPresenter invokes after reading or submitting settings. Both successes pass on
 * the SettingConfig from the server.
 */
package com.evmeto.message.presenter.iview;

import com.evmeto.message.bean.SettingConfig;

public interface SettingView {

    /**
     * 获取设置成功
     */
    void getSettingSuccess(SettingConfig list);

    /**
     * 获取设置失败
     */
    void getSettingFail();

    /**
     * 提交设置成功
     */
    void commitSettingSuccess(SettingConfig list);

    /**
     * 提交设置失败
     */
    void commitSettingFail();
}
