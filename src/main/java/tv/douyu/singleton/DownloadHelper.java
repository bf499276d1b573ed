/*
 * Downloads APK files through the system DownloadManager and starts installation when a download
 * finishes. downloadApk enqueues a request and records the URL and file name under the returned
 * download id. The completion receiver, active only after registerReceivers, looks that id up,
 * checks the final status and opens the installer on the stored file. A notification click opens
 * the system downloads screen. The URL map stops the same URL from being queued again until its
 * completion broadcast arrives.
 */
package tv.douyu.singleton;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import com.quamedor.easyapp.misc.helpers.PackageHelper;
import com.quamedor.easyapp.misc.utils.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownloadHelper {
    private static volatile DownloadHelper         instance             = null;
    /**
     * Id of the most recently enqueued download. Earlier ids survive only as map keys.
     */
    private                 long                   downloadId           = 0;
    /**
     * Set only by downloadApk, so queryDownloadStatus needs a download to have been started
     * through this helper first.
     */
    private                 DownloadManager        downloadManager      = null;
    private                 DownloadCompleteReceiver completeReceiver       ;
    private                 DownloadNotificationReceiver notificationReceiver;
    /**
     * Keyed by the download id as a decimal string. The same key indexes downloadingFiles, and the
     * completion receiver removes both entries together.
     */
    private                 Map<String, String>    downloadingUrls      = new HashMap<>();
    private                 Map<String, String>    downloadingFiles     = new HashMap<>();
    /**
     * Shared across downloads, so a download with an empty title reuses the last name that was
     * set, starting from "noName.apk".
     */
    private                 String                 apkFileName          = "noName.apk";
    private                 String                 apkDir               = PackageHelper.ExternalStoragePackageDir + "/GameApk";

    private DownloadHelper () {
    }

    public static DownloadHelper getInstance () {
        if (instance == null) {
            synchronized (DownloadHelper.class) {
                if (instance == null) {
                    instance = new DownloadHelper();
                }
            }
        }
        return instance;
    }

    public static boolean installApk (Context mContext, String path) {
        boolean result = false;
        Intent install = new Intent(Intent.ACTION_VIEW);
        File installFile = new File(path);
        // Only a non-empty, existing, regular file is handed to the installer; otherwise the
        // method returns false and starts nothing. NEW_TASK lets a non-Activity context, such as a
        // receiver's, start the installer.
        if (installFile.length() > 0 && installFile.exists() && installFile.isFile()) {
            install.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(install);
            result = true;
        }
        return result;
    }

    public long downloadApk (Context mContext, String url, String title) {
        // Returns the download id from enqueue on success, -2 if the URL is already being
        // downloaded, -1 for an empty URL, and -3 for a null context.
        long result = 0;
        if (mContext != null) {
            if (!StringUtil.isEmpty(url)) {
                if (!downloadingUrls.containsValue(url)) {
                    if (!StringUtil.isEmpty(title)) {
                        // Passing the title through File.getName keeps only its last path segment,
                        // so "games/Foo" becomes "Foo.apk".
                        apkFileName = new File(title + ".apk").getName();
                    }
                    File dir = new File(apkDir);
                    if (!(dir.exists() && dir.isDirectory())) {
                        dir.mkdirs();
                    }
                    File fi = new File(apkDir + File.separator + apkFileName);
                    if (fi.exists()) {
                        fi.delete();
                    }
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setDestinationInExternalFilesDir(mContext, "GameApk", apkFileName);
                    request.setTitle(title);
                    request.setDescription("正在下载...");
                    // Keeps the notification visible both while the download runs and after it
                    // completes.
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setVisibleInDownloadsUi(true);
                    downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
                    downloadId = downloadManager.enqueue(request);
                    result = downloadId;
                    // The id returned by enqueue becomes the key in both maps, which is how the
                    // completion broadcast is matched back to its URL and file name.
                    downloadingUrls.put(Long.toString(downloadId), url);
                    downloadingFiles.put(Long.toString(downloadId), apkFileName);
                } else {
                    result = -2;
                }
            } else {
                result = -1;
            }
        } else {
            result = -3;
        }
        return result;
    }

    /**
     * @return -1;
     *         1  等待开始
     *         2  正在下载
     *         4  暂停
     *         8  下载完成
     *         16 下载失败
     */
    private int queryDownloadStatus (long downloadId) {
        // Returns -1 when the cursor is null or empty, for instance when the id is unknown to the
        // manager. Otherwise it returns the row's COLUMN_STATUS value.
        int downloadStatus = -1;
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            if (null != cursor && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                downloadStatus = cursor.getInt(index);
            }
        } finally {
            // The finally block closes the cursor even when query or getInt throws.
            if (null != cursor) {
                cursor.close();
            }
        }
        return downloadStatus;
    }

    /**
     * Must run before a download completes for installation to start automatically.
     * unregisterReceivers, called with the same context, undoes it.
     */
    public void registerReceivers (Context mContext) {
        if (mContext != null) {
            completeReceiver = new DownloadCompleteReceiver();
            mContext.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            notificationReceiver = new DownloadNotificationReceiver();
            mContext.registerReceiver(notificationReceiver, new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED));
        }
    }

    public void unregisterReceivers (Context mContext) {
        if (mContext != null) {
            // The null checks and the clearing of each field make a second unregister call do
            // nothing instead of throwing.
            if (completeReceiver != null) {
                mContext.unregisterReceiver(completeReceiver);
                completeReceiver = null;
            }
            if (notificationReceiver != null) {
                mContext.unregisterReceiver(notificationReceiver);
                notificationReceiver = null;
            }
        }
    }

    class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive (Context context, Intent intent) {
            long receiveDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            String key = Long.toString(receiveDownloadId);
            // Broadcasts for downloads this helper did not enqueue are ignored, because their ids
            // are not in the map.
            if (downloadingUrls.containsKey(key)) {
                downloadingUrls.remove(key);
                String fileName = downloadingFiles.remove(key);
                // Both entries are removed before the status check, so a failed download also
                // frees its URL for a new attempt.
                int downloadStatus = queryDownloadStatus(receiveDownloadId);
                //下载完成并且成功
                if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                    installApk(context, apkDir + File.separator + fileName);
                }
            }
        }
    }

    class DownloadNotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive (Context mContext, Intent intent) {
            mContext.startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
        }
    }
}
