/*
 * Background service that checks for new messages through PollingPresenter. On creation it hands
 * its handler to the presenter and posts a task on that handler. The task first picks random short
 * and long poll intervals from bounds stored in shared preferences, then sends the check request.
 * start and stop drive the service through the application context, and the system restarts it if
 * it is killed. save appends timestamped text to a log file on external storage.
 */
package com.evmeto.message.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.evmeto.message.MessageApplication;
import com.evmeto.message.bean.LoginUser;
import com.evmeto.message.data.DataManager;
import com.evmeto.message.presenter.PollingPresenter;
import com.evmeto.message.utils.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Random;

import rx.Subscription;

public class MessageService extends Service {

    /**
     * Created in onCreate before the task is posted, because the task calls into it on its first
     * run.
     */
    private PollingPresenter mPollingPresenter;

    private static final String TAG = MessageService.class.getName();
    private Random mRandom;
    private Subscription mSubscribe;
    private Handler mHandler;
    public Runnable mTasks;
    /**
     * Set in ms by setPollTime each time mTasks runs.
     */
    public long shortTime;
    public long longTime;


    /**
     * 短轮询时间
     */
    public static final int SHORT_TIME = 1;
    /**
     * 长轮询时间
     */
    public static final int LONG_TIME = 2;


    private static LoginUser mLoginUser;

    public MessageService() {
        mRandom = new Random();
        // Built in the constructor, the handler belongs to the thread that creates the service,
        // which for Android services is the main thread, so mTasks runs there.
        mHandler = new Handler();
        mTasks = new Runnable() {
            @Override
            public void run() {
                setPollTime();// 设置轮询时间
                isHasNewMessage();
            }
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "轮循服务开启了");
        mPollingPresenter = new PollingPresenter(this, mHandler);
        // A zero delay still defers the run until after onCreate returns, when mPollingPresenter
        // is already assigned. onCreate runs once per instance, so repeated start calls do not
        // post the task again.
        mHandler.postDelayed(mTasks, 0);
    }


    private void setPollTime() {
        int inMin = DataManager.getSharePrefreshHelper().getInt("inMinTime");
        int inMax = DataManager.getSharePrefreshHelper().getInt("inMaxTime");
        int outMin = DataManager.getSharePrefreshHelper().getInt("outMinTime");
        int outMax = DataManager.getSharePrefreshHelper().getInt("outMaxTime");
        // A zero in either bound selects the default of 60 plus 0 to 59 seconds, that is 60000 to
        // 119000 ms.
        if (inMin == 0 || inMax == 0) {
            shortTime = 1000 * (60 + mRandom.nextInt(60));
        } else {
            // The prefs hold seconds, which are converted to ms. With 30 and 90, the result falls
            // in 30000–89000 ms; equal values give that one time.
            shortTime = 1000 * (inMin + mRandom.nextInt(Math.max(1, Math.abs(inMax - inMin))));
        }
        if (outMin == 0 || outMax == 0) {
            // The default long interval is 300 plus 0 to 299 seconds, that is 300000 to 599000 ms.
            longTime = 1000 * (300 + mRandom.nextInt(300));
        } else {
            // Math.abs lets the bounds arrive in either order. With min 600 and max 300 the result
            // is 600000 to 899000 ms, counting up from min.
            longTime = 1000 * (outMin + mRandom.nextInt(Math.max(1, Math.abs(outMax - outMin))));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it. A recreated
        // instance runs onCreate again, which restarts polling.
        return START_STICKY;
    }

    private void isHasNewMessage() {
        // The presenter builds the request parameters itself, and the request is then sent with
        // them.
        Map<String, String> parmar = mPollingPresenter.getParamsMap();
        mPollingPresenter.isHasNewMessage(parmar);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only through start and
        // stop.
        return null;
    }


    @Override
    public void onDestroy() {
        // 一定要在onDestroy方法中停止service中启动的任务的哦~
        mHandler.removeCallbacks(mTasks);
        if (mSubscribe != null) {
            mSubscribe.unsubscribe();
        }
        super.onDestroy();
    }


    /**
     * 启动服务
     */
    public static void start() {
        // The application context lets callers start the service without a context of their own.
        // Repeated calls reach the running instance instead of creating a new one.
        Intent mIntent = new Intent(MessageApplication.context, MessageService.class);
        MessageApplication.context.startService(mIntent);
    }

    /**
     * 停止服务
     */
    public static void stop() {
        Intent mIntent = new Intent(MessageApplication.context, MessageService.class);
        MessageApplication.context.stopService(mIntent);
    }

    /**
     * 日志
     */
    public static void save(String massage) {
        // Every entry goes to one fixed folder on external storage, which is created with any
        // missing parents before writing.
        String path = Environment.getExternalStorageDirectory() + "/douyu/message/log/service/temp/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Each entry is the 12-digit yyMMddHHmmss stamp and a colon, then the text of mLoginUser
        // when it is set, then a newline and the message.
        String time = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(time).append(":");
        if (mLoginUser != null) {
            stringBuilder.append(mLoginUser.toString());
        }
        stringBuilder.append("\n").append(massage);
        FileUtil.write(path + "serviceLog.jdmp", stringBuilder.toString(), true);
    }
}
