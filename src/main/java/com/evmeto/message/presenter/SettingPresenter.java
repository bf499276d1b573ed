/*
 * Loads and saves the user's settings over the /config endpoint, using GET to read and POST to
 * submit. It passes the returned SettingConfig, or a failure, to the attached SettingView. Both
 * calls build request headers from the path, parameters and method, then keep the subscription in
 * the presenter's composite.
 */
package com.evmeto.message.presenter;

import com.evmeto.message.bean.SettingConfig;
import com.evmeto.message.data.DataManager;
import com.evmeto.message.data.http.HeaderHelper;
import com.evmeto.message.module.subscriber.DefaultSubscriber;
import com.evmeto.message.presenter.iview.SettingView;
import com.evmeto.message.utils.TransformerUtil;

import java.util.Map;

public class SettingPresenter extends BasePresenter<SettingView> {

    /**
     * 获取配置
     */
    public void getSetting(Map<String, String> map) {
        // The method string is part of the header input, so the GET here and the POST in
        // commitSetting get their own headers for the same path.
        Map<String, String> headerMap = (new HeaderHelper()).getHeaderMap("/config", map, "GET");
        mCompositeSubscription.add(DataManager.getApiHelper().getSettingConfig(headerMap, map)
                .compose(TransformerUtil.defaultScheduler())
                .subscribe(new DefaultSubscriber<SettingConfig>() {
                    @Override
                    public void onSuccess(SettingConfig list) {
                        mMvpView.getSettingSuccess(list);
                    }

                    @Override
                    public void onFail(int flag) {
                        // The flag is not passed on, so the view gets no reason for the failure.
                        mMvpView.getSettingFail();
                    }
                }));
    }

    /**
     * 提交设置
     */
    public void commitSetting(Map<String, String> map) {
        Map<String, String> headerMap = (new HeaderHelper()).getHeaderMap("/config", map, "POST");
        mCompositeSubscription.add(DataManager.getApiHelper().commitSettingConfig(headerMap, map)
                .compose(TransformerUtil.defaultScheduler())
                .subscribe(new DefaultSubscriber<SettingConfig>() {
                    @Override
                    public void onSuccess(SettingConfig list) {
                        // A submit is also answered with a SettingConfig, which the view receives.
                        mMvpView.commitSettingSuccess(list);
                    }

                    @Override
                    public void onFail(int flag) {
                        mMvpView.commitSettingFail();
                    }
                }));
    }
}
