/*
 * Sends user feedback to the /feedback endpoint by POST and tells the attached SuggestionView
 * whether it went through.
 */
package com.evmeto.message.presenter;

import com.evmeto.message.data.DataManager;
import com.evmeto.message.data.http.HeaderHelper;
import com.evmeto.message.module.subscriber.DefaultSubscriber;
import com.evmeto.message.presenter.iview.SuggestionView;
import com.evmeto.message.utils.TransformerUtil;

import java.util.List;
import java.util.Map;

public class SuggestionPresenter extends BasePresenter<SuggestionView> {

    /**
     * 提交意见
     */
    public void onCommit(Map<String, String> map) {
        Map<String, String> headerMap = (new HeaderHelper()).getHeaderMap("/feedback", map, "POST");
        mCompositeSubscription.add(DataManager.getApiHelper().commitSuggestion(headerMap, map)
                .compose(TransformerUtil.defaultScheduler())
                .subscribe(new DefaultSubscriber<List<Void>>() {
                    @Override
                    public void onSuccess(List<Void> list) {
                        mMvpView.commitSuccess();
                    }

                    @Override
                    public void onFail(int flag) {
                        // The failure flag is dropped here.
                        mMvpView.commitFail();
                    }
                }));
    }

}
