/*
 * Each public call starts its own worker thread and reports the result through the callback from
 * that thread. update clears the download directory, downloads the zip and compares its MD5 hex
 * with the expected one. It then unzips into a fresh directory and builds the merge directory: the
 * current bundle is copied first and the package on top. install renames the bundle to the backup
 * and the merge directory to the bundle. update and install are synchronized on the one instance,
 * so their directory work never interleaves. The five path fields are mutable statics shared by
 * all callers.
 */
package com.evmeto.yuba.reactnative.update;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Hot update of the JS bundle: downloads the package, checks its MD5, unzips it, merges it over a
 * copy of the running bundle directory and swaps the result in (at once, or on a later
 * {@link #silentUpdate}). The paths are names under the files directory until
 * ExtendReactActivityDelegate makes them absolute.
 */
public class HotUpdateService {
    /**
     * dir() resolves a relative name under getFilesDir and uses an absolute one as it is.
     */
    public static String HOT_UPDATE_BUNDLE_PATH = "js_bundle";
    public static String HOT_UPDATE_TEMP_PATH = "js_download";
    public static String HOT_UPDATE_UNZIP_PATH = "js_validate";
    public static String HOT_UPDATE_MERGE_PATH = "js_merge";
    public static String HOT_UPDATE_BACKUP_PATH = "js_expired";

    public static final int MODE_SILENT = 0;
    public static final int MODE_IMMEDIATE = 1;

    public static final int STATE_SUCCESS = 1;
    public static final int STATE_DOWNLOAD_FAIL = 2;
    public static final int STATE_MD5_FAIL = 3;
    public static final int STATE_INSTALL_FAIL = 4;

    /**
     * Lazily created singleton. The first context passed is the one kept, and later contexts are
     * ignored.
     */
    private static HotUpdateService sInstance;
    private final Context mContext;

    private HotUpdateService(Context context) {
        // Keeps the application context when there is one, so the singleton holds no Activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized HotUpdateService getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HotUpdateService(context);
        }
        return sInstance;
    }

    /** Downloads, checks and merges in the background; mode 1 swaps the bundle in at once. */
    public void hotUpdate(final String url, final String md5, final int mode, final HotUpdateCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The callback runs on this worker thread, not the main thread, so any UI work in
                // it has to be posted.
                callback.onUpdateFinish(update(url, md5, mode, callback));
            }
        }, "js-hot-update").start();
    }

    /** Swaps in the bundle a silent update left merged. */
    public void silentUpdate(final HotUpdateCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Gives STATE_INSTALL_FAIL when no merge directory exists. That happens when
                // nothing was merged, or when an earlier install already renamed it away.
                callback.onUpdateFinish(dir(HOT_UPDATE_MERGE_PATH).isDirectory() && install() ? STATE_SUCCESS : STATE_INSTALL_FAIL);
            }
        }, "js-silent-install").start();
    }

    private synchronized int update(String url, String md5, int mode, HotUpdateCallback callback) {
        File temp = dir(HOT_UPDATE_TEMP_PATH);
        // Old leftovers are removed so the zip is written into an empty directory.
        delete(temp);
        temp.mkdirs();
        File zip = new File(temp, "bundle.zip");
        try {
            download(url, zip, callback);
        } catch (IOException e) {
            // Any IOException while connecting or copying, a non-200 status included, maps to this
            // code.
            return STATE_DOWNLOAD_FAIL;
        }
        // Case is ignored. md5() returns lowercase hex, or null on a read error. A null expected
        // value and an unreadable file both count as a mismatch.
        if (md5 == null || !md5.equalsIgnoreCase(md5(zip))) {
            delete(temp);
            return STATE_MD5_FAIL;
        }
        File unzip = dir(HOT_UPDATE_UNZIP_PATH);
        File merge = dir(HOT_UPDATE_MERGE_PATH);
        try {
            delete(unzip);
            unzip(zip, unzip);
            callback.onProgress(1, "unzip");
            delete(merge);
            // Bundle first, package second: same-named files take the package's version, and all
            // other old files stay. A missing bundle directory copies nothing.
            copy(dir(HOT_UPDATE_BUNDLE_PATH), merge);
            copy(unzip, merge);
            callback.onProgress(1, "merge");
        } catch (IOException e) {
            // The partial merge is removed so silentUpdate cannot install it.
            delete(merge);
            return STATE_INSTALL_FAIL;
        } finally {
            // Runs on both success and failure. After a successful merge only the merge directory
            // remains.
            delete(unzip);
            delete(temp);
        }
        // Silent mode leaves the merged tree for silentUpdate. Immediate mode installs now and
        // reports install's result.
        return mode == MODE_SILENT || install() ? STATE_SUCCESS : STATE_INSTALL_FAIL;
    }

    /** The running bundle goes to the backup directory and the merged one takes its place. */
    private synchronized boolean install() {
        File bundle = dir(HOT_UPDATE_BUNDLE_PATH);
        File backup = dir(HOT_UPDATE_BACKUP_PATH);
        // Only one backup is kept. The previous one is deleted so the rename has a free target.
        delete(backup);
        // With no current bundle there is nothing to back up, and the method goes straight to the
        // merge rename.
        if (bundle.exists() && !bundle.renameTo(backup)) {
            return false;
        }
        if (!dir(HOT_UPDATE_MERGE_PATH).renameTo(bundle)) {
            // Rollback: puts the old bundle back when the merged one cannot be moved in.
            backup.renameTo(bundle);
            return false;
        }
        return true;
    }

    private void download(String url, File target, HotUpdateCallback callback) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // -1 when the server sends no length. No download progress is then reported.
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // Fraction from 0 to 1. For example, 4 MB received of an 8 MB zip reports
                        // 0.5.
                        callback.onProgress((double) done / total, "download");
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String md5(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    digest.update(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Two lowercase hex digits per byte, so 16 digest bytes give 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure, including a missing file, yields null.
            return null;
        }
    }

    private static void unzip(File zip, File target) throws IOException {
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        try {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File file = new File(target, entry.getName());
                String path = file.getCanonicalPath();
                String root = target.getCanonicalPath();
                // Entries whose canonical path leaves the target, such as names climbing out with
                // "..", abort the whole unzip with an IOException.
                if (!path.equals(root) && !path.startsWith(root + File.separator)) {
                    throw new IOException("Zip entry outside target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // The parent is created because a file entry can come without a preceding
                // directory entry.
                file.getParentFile().mkdirs();
                // ZipInputStream returns -1 at the end of each entry, so write copies only the
                // current entry.
                write(in, file);
            }
        } finally {
            in.close();
        }
    }

    /** Copies a directory tree over another, replacing the files both hold. */
    private static void copy(File from, File to) throws IOException {
        to.mkdirs();
        File[] files = from.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            File target = new File(to, file.getName());
            if (file.isDirectory()) {
                copy(file, target);
            } else {
                InputStream in = new FileInputStream(file);
                try {
                    write(in, target);
                } finally {
                    in.close();
                }
            }
        }
    }

    /**
     * Creates or truncates the file. It does not close the input stream; the caller does.
     */
    private static void write(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
        }
    }

    /**
     * Depth-first: children go before their directory, since File.delete fails on a non-empty one.
     * A missing path is a no-op, and failed deletes are ignored.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * A relative name becomes a child of the app's files directory. An absolute path is returned
     * unchanged.
     */
    private File dir(String path) {
        File file = new File(path);
        return file.isAbsolute() ? file : new File(mContext.getFilesDir(), path);
    }
}
