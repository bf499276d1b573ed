/*
 * Collects analytics dots in memory and uploads them in batches. Callers build each Dot with
 * DotBuilder, which stamps version, device id, user id, creation time and network type, and then
 * pass it to addDot. A batch goes out once ten dots are queued and none is in flight, or at once
 * when a dot is marked required. sendDots snapshots the queue, serializes it to JSON, encodes it
 * through DanmuManager and posts it. On success only the snapshot's entries are removed, so dots
 * added in the meantime stay queued.
 */
package tv.douyu.singleton;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.quamedor.easyapp.misc.helpers.ConnectionHelper;
import com.quamedor.easyapp.misc.helpers.LoaderHelper;
import com.quamedor.easyapp.misc.helpers.MetricHelper;
import com.quamedor.easyapp.misc.helpers.PreferenceHelper;
import com.quamedor.easyapp.misc.requests.IRequestCallback;
import com.quamedor.easyapp.misc.requests.executors.StringExecutor;
import com.quamedor.easyapp.misc.utils.JsonUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import tv.douyu.api.ApiRequests;
import tv.douyu.util.DeviceInfo;
import tv.douyu.model.bean.DeviceExt;
import tv.douyu.model.bean.Dot;
import tv.douyu.model.bean.Ext;

public class DotReporter {
    private static volatile DotReporter instance       = null;
    /**
     * Pending dots. An entry leaves only after a successful upload that contained it, so dots from
     * a failed batch go out again with the next send.
     */
    private                 List<Dot>   dotList        = new ArrayList<>();
    private                 StringExecutor executor;
    /**
     * The snapshot being uploaded, or null. While it is non-null, the size-triggered send is held
     * back. Each callback clears it only if it still points to that callback's own snapshot, so a
     * late response for an older batch cannot unblock a newer one.
     */
    private                 List<Dot>   inFlight       = null;
    /**
     * Static but filled by the constructor, so it is null until getInstance has run once.
     * withDeviceInfo attaches this one shared object to every dot that asks for it.
     */
    private static          DeviceExt   deviceInfo;

    private DotReporter () {
        executor = LoaderHelper.makeStringExecutor();
        deviceInfo = new DeviceExt();
        deviceInfo.setBr(Build.BRAND);
        try {
            // getDeviceId needs phone-state permission. When that is refused, the
            // SecurityException branch stores the saved UUID instead.
            deviceInfo.setImei(
                    ((TelephonyManager) DouyuTv.getInstance()
                            .getSystemService(Context.TELEPHONY_SERVICE))
                            .getDeviceId());
        } catch (SecurityException e) {
            deviceInfo.setImei(PreferenceHelper.getUUID());
        }

        deviceInfo.setMod(Build.MODEL);
        int width = MetricHelper.WidthPixels;
        int height = MetricHelper.HeightPixels;
        DisplayMetrics dm = DouyuTv.getInstance().getResources().getDisplayMetrics();
        // The diagonal in inches is sqrt((w/xdpi)^2 + (h/ydpi)^2). It is scaled by 10 and floored
        // here, then divided by 10 in setSize, which truncates to one decimal. For example, 1080
        // and 1920 pixels at 400 dpi give about 5.507, kept as 55 and reported as "5.5".
        int screenWM = (int) Math.floor(Math.sqrt(Math.pow(width / dm.xdpi, 2) + Math.pow(height / dm.ydpi, 2)) * 10);
        deviceInfo.setRes(width + "x" + height);
        deviceInfo.setSize(String.valueOf(screenWM / 10.0f));
        deviceInfo.setChan_code(ApiRequests.channelName);
    }

    public static DotReporter getInstance () {
        if (instance == null) {
            synchronized (DotReporter.class) {
                if (instance == null) {
                    instance = new DotReporter();
                }
            }
        }
        return instance;
    }

    public void logEvent (String action, String page, String upload) {
        addDotBuilder(new DotBuilder().setAction(action).setPage(page).setUpload(upload));
    }

    public void addDot (Dot dot, boolean required) {
        if (dot != null) {
            dotList.add(dot);
        }
        if (required) {
            // A required dot cancels the executor's current request and sends again. Nothing
            // leaves dotList before success, so the new snapshot still holds the cancelled batch's
            // dots.
            executor.cancel();
            sendDots();
        } else if (dotList.size() >= 10 && inFlight == null) {
            sendDots();
        }
    }

    public void addDotBuilder (DotBuilder builder, boolean required) {
        addDot(builder.build(), required);
    }

    public void addDotBuilder (DotBuilder builder) {
        addDotBuilder(builder, false);
    }

    public void sendDots () {
        // The copy fixes what this request contains, so dots added while it is pending are not
        // removed when it succeeds.
        final List<Dot> sent = new ArrayList<>(dotList);
        inFlight = sent;
        String dots = JsonUtil.toString(sent);
        Logger.d("sending dot list " + dots);
        String authcodeDots = DanmuManager.getInstance().encodeAuthcode(dots, "YOUR_AUTHCODE_KEY");
        executor.request(ApiRequests.reportDot(authcodeDots)).requestCallback(new IRequestCallback<String>() {
            @Override
            public void onSuccess (String data) {
                handleSuccess(data);
            }

            @Override
            public void onFailure () {
                if (inFlight == sent) inFlight = null;
                Logger.d("发送服务器失败");
            }

            public void handleSuccess (String data) {
                // removeAll matches by equals, so only entries that compare equal to those in the
                // sent snapshot are dropped.
                dotList.removeAll(sent);
                if (inFlight == sent) inFlight = null;
                Logger.d("发送服务器成功" + data);
            }
        }).execute(DouyuTv.getInstance());
    }

    public static class DotBuilder {
        private Dot dot;

        /**
         * The shared fields are filled when the builder is created, so the timestamp records
         * construction time, not the time build is called.
         */
        public DotBuilder () {
            dot = new Dot();
            dot.setAv(ApiRequests.versionName);
            dot.setD(DeviceInfo.getDeviceId());
            dot.setI(AccountManager.getInstance().getUid());
            dot.setOct(System.currentTimeMillis());
            dot.setNet(ConnectionHelper.wifiConnected ? "wifi" : "4G");
        }

        public Dot build () {
            return dot;
        }

        public DotBuilder setAction (String action) {
            dot.setAc(action);
            return this;
        }

        public DotBuilder setPage (String page) {
            dot.setPc(page);
            return this;
        }

        public DotBuilder setPlayTime (long playTime) {
            dot.setPt(playTime);
            return this;
        }

        public DotBuilder setUpload (String upload) {
            dot.setUp(upload);
            return this;
        }

        /**
         * withExt and withDeviceInfo write the same field, so whichever is called last wins.
         */
        public DotBuilder withExt (Ext ext) {
            dot.setE(ext);
            return this;
        }

        public DotBuilder withDeviceInfo () {
            dot.setE(deviceInfo);
            return this;
        }
    }
}
