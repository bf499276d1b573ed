/*
 * Requests a list of chats from the "/user" endpoint by POST and passes it to
 * DemoView.onReplySuccess. A failure produces no view callback. The subscription is kept in
 * mCompositeSubscription.
 */
package com.evmeto.message.presenter;

import com.evmeto.message.bean.Chat;
import com.evmeto.message.data.DataManager;
import com.evmeto.message.data.http.HeaderHelper;
import com.evmeto.message.module.subscriber.ProgressSubscriber;
import com.evmeto.message.presenter.iview.DemoView;
import com.evmeto.message.utils.TransformerUtil;

import java.util.List;
import java.util.Map;

public class DemoPresenter extends BasePresenter<DemoView> {
    private static final String TAG = DemoPresenter.class.getName();

    public void getFriendList(Map<String, String> p) {
        Map<String, String> headerMap = new HeaderHelper().getHeaderMap("/user", p, "POST");
        mCompositeSubscription.add(DataManager.getApiHelper().getMail(headerMap, p)
                .compose(TransformerUtil.<List<Chat>>defaultScheduler())
                .subscribe(new ProgressSubscriber<List<Chat>>(DemoPresenter.class) {
                    @Override
                    public void onSuccess(List<Chat> data) {
                        mMvpView.onReplySuccess(data);
                    }

                    @Override
                    public void onFail(int errorCode) {
                    }
                }));
    }
}
