package com.evmeto.message.presenter;

import com.evmeto.message.data.DataManager;
import com.evmeto.message.data.http.HeaderHelper;
import com.evmeto.message.module.subscriber.DefaultSubscriber;
import com.evmeto.message.module.subscriber.ProgressSubscriber;
import com.evmeto.message.presenter.iview.ReportView;
import com.evmeto.message.utils.TransformerUtil;

import java.util.List;
import java.util.Map;

/**
 * Presenter for reporting users and removing friends. Each subscription is added to
 * mCompositeSubscription.
 */
public class ReportPresenter extends BasePresenter<ReportView> {

    /**
     * 举报接口
     */
    public void reportUser(Map<String, String> paramsMap) {
        // The header map is built from the same path, params and method as the request, so these
        // must match the report call.
        Map<String, String> headerMap = new HeaderHelper().getHeaderMap("/report", paramsMap, "POST");
        mCompositeSubscription.add(DataManager.getApiHelper()
                .report(headerMap, paramsMap)
                .compose(TransformerUtil.<List<String>>defaultScheduler())
                .subscribe(new DefaultSubscriber<List<String>>() {
                    @Override
                    public void onSuccess(List<String> subscribes) {
                        mMvpView.onReportSuccess();
                    }

                    @Override
                    public void onFail(int code) {
                        mMvpView.onReportFail();
                    }
                }));
    }

    /**
     * 删除好友接口
     */
    public void removeFriend(Map<String, String> paramsMap) {
        // Path and method here must match the DELETE request made by removeFriend.
        Map<String, String> headerMap = new HeaderHelper().getHeaderMap("/friend/delete", paramsMap, "DELETE");
        mCompositeSubscription.add(DataManager.getApiHelper()
                .removeFriend(headerMap, paramsMap)
                .compose(TransformerUtil.<List<Void>>defaultScheduler())
                .subscribe(new ProgressSubscriber<List<Void>>(ChatPresenter.class) {
                    @Override
                    public void onSuccess(List<Void> data) {
                        mMvpView.onRemoveSuccess();
                    }

                    @Override
                    public void onFail(int status) {
                        mMvpView.onRemoveFail();
                    }
                }));
    }
}
