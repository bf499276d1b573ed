/*
 * Sends three requests for FriendAddedView: a friend request to "/friend/add", a settings read
 * from "/config" and a user read from "/user/fin". Each request builds its headers with
 * HeaderHelper from the endpoint path, the same parameter map and the HTTP method. Each one runs
 * on the default schedulers and reports either the result or the numeric error code to the
 * matching pair of view callbacks. None of the calls depends on another, so they can be made in
 * any order.
 */
package com.evmeto.message.presenter;

import com.evmeto.message.bean.LoginUser;
import com.evmeto.message.bean.SettingConfig;
import com.evmeto.message.data.DataManager;
import com.evmeto.message.data.http.HeaderHelper;
import com.evmeto.message.module.subscriber.DefaultSubscriber;
import com.evmeto.message.presenter.iview.FriendAddedView;
import com.evmeto.message.utils.TransformerUtil;

import java.util.List;
import java.util.Map;

public class FriendAddedPresenter extends BasePresenter<FriendAddedView> {
    private static final String TAG = FriendAddedPresenter.class.getName();

    public void postFriendRequest(Map<String, String> p) {
        Map<String, String> headerMap = new HeaderHelper().getHeaderMap("/friend/add", p, "POST");
        DataManager.getApiHelper().postFriendRequest(headerMap, p)
                .compose(TransformerUtil.<List<Void>>defaultScheduler())
                .subscribe(new DefaultSubscriber<List<Void>>() {
                    @Override
                    public void onSuccess(List<Void> resultList) {
                        // The reply body is not used; only the fact that the request succeeded
                        // reaches the view.
                        mMvpView.onAddFriendSuccess();
                    }

                    @Override
                    public void onFail(int errorCode) {
                        mMvpView.onAddFriendFail(errorCode);
                    }
                });
    }

    public void getAntiharass(Map<String, String> p) {
        Map<String, String> headerMap = new HeaderHelper().getHeaderMap("/config", p, "GET");
        DataManager.getApiHelper().getSettingConfig(headerMap, p)
                .compose(TransformerUtil.<SettingConfig>defaultScheduler())
                .subscribe(new DefaultSubscriber<SettingConfig>() {
                    @Override
                    public void onSuccess(SettingConfig resultList) {
                        // Despite the parameter name, this is a single SettingConfig passed on
                        // unchanged.
                        mMvpView.onAntiharassSuccess(resultList);
                    }

                    @Override
                    public void onFail(int errorCode) {
                        mMvpView.onAntiharassFail(errorCode);
                    }
                });
    }

    public void getFin(Map<String, String> p) {
        Map<String, String> headerMap = new HeaderHelper().getHeaderMap("/user/fin", p, "GET");
        DataManager.getApiHelper().getFin(headerMap, p)
                .compose(TransformerUtil.<LoginUser>defaultScheduler())
                .subscribe(new DefaultSubscriber<LoginUser>() {
                    @Override
                    public void onSuccess(LoginUser resultList) {
                        mMvpView.onFinSuccess(resultList);
                    }

                    @Override
                    public void onFail(int errorCode) {
                        mMvpView.onFinFail(errorCode);
                    }
                });
    }
}
