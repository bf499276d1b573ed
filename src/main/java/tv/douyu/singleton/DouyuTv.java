/*
 * Sets up the application when it starts: silences logging, copies bundled emoji and badge images
 * from assets into app files when asset copying is enabled, initializes external storage and
 * metadata, and then syncs the clock with the server. syncServerTime fetches the server timestamp
 * and keeps its difference from the device clock in seconds. getServerTime adds that offset to the
 * current device time, so the result keeps tracking the device clock as it runs.
 */
package tv.douyu.singleton;

import com.quamedor.easyapp.base.application.ApplicationFramework;
import com.quamedor.easyapp.misc.helpers.LoaderHelper;
import com.quamedor.easyapp.misc.helpers.PackageHelper;
import com.quamedor.easyapp.misc.requests.IRequestCallback;
import com.quamedor.easyapp.parsers.Parser;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;

import tv.douyu.api.ApiRequests;

public class DouyuTv extends ApplicationFramework {
    private int    retryCount      = 0;
    /**
     * Seconds added to the device's epoch seconds. It stays 0 until a sync succeeds and is reset
     * to 0 after the retry budget runs out.
     */
    private long   serverTimeOffset;

    public long getServerTime () {
        return System.currentTimeMillis() / 1000 + serverTimeOffset;
    }

    @Override
    public void onCreate () {
        super.onCreate();
        // LogLevel.NONE turns off Logger output for the whole app.
        Logger.init().logLevel(LogLevel.NONE).hideThreadInfo().methodCount(1);

        //noinspection ConstantConditions
        if (PackageHelper.AssetsEnabled) {
            PackageHelper.createFilesDir("assets/emoji");
            int i = 1;
            // Copies dy001 through dy017. The padding always yields three digits, so 7 gives
            // "dy007.png" and 12 gives "dy012.png".
            for (; i < 18; i++) {
                PackageHelper.copyAsset("emoji/dy" + (i < 10 ? "00" : i < 100 ? "0" : "") + i + ".png", "");
            }
            // Copies dy101 through dy137. These numbers already have three digits, so no padding
            // is added. The emoji folder filled here is the one EmojiManager lists.
            for (i = 101; i < 138; i++) {
                PackageHelper.copyAsset("emoji/dy" + (i < 10 ? "00" : i < 100 ? "0" : "") + i + ".png", "");
            }
            PackageHelper.copyAsset("emoji/del.png", "");
            PackageHelper.copyAsset("emoji/send.png", "");
            PackageHelper.copyAsset("administrator_room.png", "");
            PackageHelper.copyAsset("administrator_superior.png", "");
            PackageHelper.copyAsset("streamer.png", "");
            PackageHelper.copyAsset("ball.png", "");
            PackageHelper.copyAsset("level_0.png", "");
            PackageHelper.copyAsset("level_1.png", "");
            PackageHelper.copyAsset("level_2.png", "");
            PackageHelper.copyAsset("level_3.png", "");
            PackageHelper.copyAsset("level_max.png", "");
        }
        ExternalStorageManager.getInstance().init(this, PackageHelper.ExternalStoragePackageDir);
        ApiRequests.loadMetaData();
        syncServerTime();
    }

    public void syncServerTime () {
        LoaderHelper.makeStringExecutor().request(ApiRequests.getTimestamp()).requestCallback(new IRequestCallback<String>() {
            @Override
            public void onSuccess (String data) {
                // A success resets the counter, so a later sync gets its own full set of retries.
                retryCount = 0;
                applyServerTime(data);
            }

            @Override
            public void onFailure () {
                // Each failure re-issues the request right away, for up to ten retries after the
                // first attempt. The counter is a field, so syncs that overlap share one budget.
                if (retryCount < 10) {
                    retryCount++;
                    syncServerTime();
                } else {
                    retryCount = 0;
                    serverTimeOffset = 0;
                }
            }

            public void applyServerTime (String data) {
                // If the server reports 1000 while the device reads 990 seconds, the offset
                // becomes +10, and getServerTime then returns device seconds plus 10.
                serverTimeOffset = Parser.parseInt(data, "data") - System.currentTimeMillis() / 1000;
            }
        }).execute(this);
    }
}
