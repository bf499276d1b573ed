package com.evmeto.message.presenter;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import com.evmeto.message.Message;
import com.evmeto.message.MessageApplication;
import com.evmeto.message.bean.HttpResult;
import com.evmeto.message.bean.MainMessage;
import com.evmeto.message.bean.NewMessage;
import com.evmeto.message.bean.Polling;
import com.evmeto.message.constant.UrlConstant;
import com.evmeto.message.data.DataManager;
import com.evmeto.message.data.http.ApiHelper;
import com.evmeto.message.data.http.HeaderHelper;
import com.evmeto.message.data.http.RetrofitHelper;
import com.evmeto.message.service.MessageService;
import com.evmeto.message.utils.GsonUtil;
import com.evmeto.message.utils.TransformerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * Polls the new-message endpoint. Every success or failure schedules the next poll, so the loop
 * keeps running as long as the handler is alive.
 */
public class PollingPresenter extends BasePresenter<Void> {

    private static final String TAG = PollingPresenter.class.getName();

    private MessageService mMessageService;
    private Handler mHandler;

    public PollingPresenter(MessageService messageService, Handler handler) {
        mMessageService = messageService;
        mHandler = handler;
    }

    /**
     * 轮询
     */
    public void isHasNewMessage(Map<String, String> paramsMap) {
        Map<String, String> headerMap = new HeaderHelper().getHeaderMap("/new/message", paramsMap, "GET");

        // Uses the dedicated polling Retrofit instance instead of DataManager's API helper.
        RetrofitHelper.initPolling().create(ApiHelper.class)
                .isHasNewMessage(headerMap, paramsMap)
                .compose(TransformerUtil.defaultScheduler())
                .subscribe(new Subscriber<HttpResult<Polling>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        onFail();
                    }

                    @Override
                    public void onNext(HttpResult<Polling> result) {
                        if (result.status_code == 200) {
                            onSuccess(result.data);
                        } else {
                            onFail();
                        }
                    }
                });
    }

    /**
     * Expects systems, message and friends to all be non-null.
     */
    private void onSuccess(Polling data) {
        Log.d(TAG, "轮循接口成功");
        // The response is written to the service's log only in non-release builds.
        if (!UrlConstant.IS_RELEASE) {
            MessageService.save(data.toString() + "\n----------------------------------------\n");
        }

        int count = 0;

        List<String> ids = new ArrayList<>();
        // A MainMessage holding only a systems count makes updateDbMessages write just the mail
        // summary row.
        if (data.systems.count > 0) {//系统消息
            count += data.systems.count;
            MainMessage mainMessage = new MainMessage();
            mainMessage.systems = new NewMessage();
            mainMessage.systems.count = data.systems.count;
            MessagePresenter.getInstance().updateDbMessages(mainMessage);
            if (DataManager.getSharePrefreshHelper().getBoolean("isOpenMail")) {
                Map<String, String> map = new HashMap<>();
                map.put("page", "1");
                map.put("pagesize", "15");
                MailPresenter.getInstance().getMailData(map, false);
            }
        }

        if (data.message.count > 0) {//聊天消息
            count += data.message.count;
            // Chat messages are fetched only while the message module is in front. The type filter
            // is sent as the JSON array ["2"].
            if (isInMessage() == 1) {//当处于消息模块时，需要进行消息更新
                ids.add("2");
                Map<String, String> map = new HashMap<>();
                map.put("type", GsonUtil.getINSTANCE().getGson().toJson(ids));
                MessagePresenter.getInstance().getData(map);
                if (!UrlConstant.IS_RELEASE) {
                    MessageService.save("\t <<< message/接口\n####################################\n");
                }
            }
        }

        if (data.friends.count > 0) {//好友申请
            count += data.friends.count;
            MainMessage mainMessage = new MainMessage();
            mainMessage.friends = new NewMessage();
            mainMessage.friends.count = data.friends.count;
            MessagePresenter.getInstance().updateDbMessages(mainMessage);

            if (DataManager.getSharePrefreshHelper().getBoolean("isOpenFriendApply")) {
                Map<String, String> map = new HashMap<>();
                map.put("page", "1");
                map.put("pageSize", "20");
                FriendApplyPresenter.getInstance().getData(map, false);
            }
        }
        // Runs on every successful poll, even when all counts are zero; in that case it writes
        // nothing.
        MessagePresenter.getInstance().updateDbApplyAndMail(data);
        // Posts the sum of the three counts, e.g. 2 + 3 + 1 = 6, and only when it is positive.
        if (count > 0) {
            Message.postMsgUnReadCount(count);
        }
        pollingRequest();
    }

    private void onFail() {
        Log.d(TAG, "轮循接口失败");
        pollingRequest();
    }

    @NonNull
    public Map<String, String> getParamsMap() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("uid", "" + DataManager.getSharePrefreshHelper().getString("uid"));
        return paramsMap;
    }

    /**
     * 轮询请求
     */
    public void pollingRequest() {
        // Message module in front uses shortTime, the main app uses longTime. Otherwise no request
        // is made and the check repeats after 10 s.
        if (isInMessage() > 0) {
            long delayMillis = isInMessage() == 1 ? mMessageService.shortTime : mMessageService.longTime;
            Log.d(TAG, delayMillis + "");
            mHandler.postDelayed(mMessageService.mTasks, delayMillis);
        } else {
            mHandler.postDelayed(mNullTasks, 10000);
        }
    }

    /**
     * 顶部界面所在位置：1 消息模块，2 主应用，0 其他
     */
    private int isInMessage() {
        // getRunningTasks(1) looks only at the top task. On newer Android versions it reports only
        // the caller's own tasks.
        ActivityManager am = (ActivityManager) MessageApplication.context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
            ComponentName cn = runningTaskInfos.get(0).topActivity;
            // Decided by substring matches on the top activity's class name.
            if (cn.getClassName().contains("com.evmeto.message")) {
                return 1;
            } else if (cn.getClassName().contains("tv.douyu") || cn.getClassName().contains("com.dy")) {
                return 2;
            }
        }
        return 0;
    }

    /**
     * Re-checks the foreground only. Polling resumes once pollingRequest finds the app in front.
     */
    public Runnable mNullTasks = new Runnable() {
        @Override
        public void run() {
            pollingRequest();
        }
    };
}
