package com.evmeto.yuba.reactnative.update;

import android.content.Context;



import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * JS bundle hot update: download the zip, check its md5, unzip it, merge it over a copy of the
 * current bundle, then swap the merged folder in (the old one goes to the backup folder). Mode 1
 * swaps at once; mode 0 (silent) leaves the merged folder for silentUpdate to install later.
 * The paths are folder names until ExtendReactActivityDelegate makes them absolute.
 */
public class HotUpdateService {
    public static final int STATE_FAIL = 0;
    public static final int STATE_SUCCESS = 1;

    public static String HOT_UPDATE_BUNDLE_PATH = "js_bundle";
    public static String HOT_UPDATE_TEMP_PATH = "js_download";
    public static String HOT_UPDATE_UNZIP_PATH = "js_validate";
    public static String HOT_UPDATE_MERGE_PATH = "js_merge";
    public static String HOT_UPDATE_BACKUP_PATH = "js_expired";

    private static HotUpdateService mInstance;

    private HotUpdateService(Context context) {
    }

    public static synchronized HotUpdateService getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new HotUpdateService(context.getApplicationContext());
        }
        return mInstance;
    }

    public void hotUpdate(final String url, final String md5, final int mode, final HotUpdateCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    File zip = new File(HOT_UPDATE_TEMP_PATH, "bundle.zip");
                    download(url, zip, callback);
                    if (md5 != null && md5.equalsIgnoreCase(fileMd5(zip))) {
                        delete(new File(HOT_UPDATE_UNZIP_PATH));
                        unzip(zip, new File(HOT_UPDATE_UNZIP_PATH));
                        callback.onProgress(100, "unzip");
                        delete(new File(HOT_UPDATE_MERGE_PATH));
                        copy(new File(HOT_UPDATE_BUNDLE_PATH), new File(HOT_UPDATE_MERGE_PATH));
                        copy(new File(HOT_UPDATE_UNZIP_PATH), new File(HOT_UPDATE_MERGE_PATH));
                        callback.onProgress(100, "merge");
                        ok = mode != 1 || install();
                    }
                    delete(new File(HOT_UPDATE_TEMP_PATH));
                    delete(new File(HOT_UPDATE_UNZIP_PATH));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                callback.onUpdateFinish(ok ? STATE_SUCCESS : STATE_FAIL);
            }
        }).start();
    }

    /**
     * Installs a bundle merged earlier by a silent update.
     */
    public void silentUpdate(HotUpdateCallback callback) {
        callback.onUpdateFinish(new File(HOT_UPDATE_MERGE_PATH).isDirectory() && install() ? STATE_SUCCESS : STATE_FAIL);
    }

    private boolean install() {
        File bundle = new File(HOT_UPDATE_BUNDLE_PATH);
        File backup = new File(HOT_UPDATE_BACKUP_PATH);
        delete(backup);
        if (bundle.exists() && !bundle.renameTo(backup)) return false;
        return new File(HOT_UPDATE_MERGE_PATH).renameTo(bundle);
    }

    private static void download(String url, File target, HotUpdateCallback callback) throws IOException {
        target.getParentFile().mkdirs();
        Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
        if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
        long total = response.body().contentLength(), done = 0;
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                done += n;
                if (total > 0) callback.onProgress(done * 100.0 / total, "download");
            }
        }
    }

    private static String fileMd5(File f) throws IOException {
        try (InputStream in = new FileInputStream(f)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) md.update(buf, 0, n);
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static void unzip(File zip, File dir) throws IOException {
        String root = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry e;
            while ((e = zin.getNextEntry()) != null) {
                File out = new File(dir, e.getName());
                if (!out.getCanonicalPath().startsWith(root)) throw new IOException("bad entry " + e.getName());
                if (e.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = zin.read(buf)) > 0) os.write(buf, 0, n);
                }
            }
        }
    }

    /** Copies src (file or folder) into dest, replacing files of the same name. */
    private static void copy(File src, File dest) throws IOException {
        if (src.isDirectory()) {
            dest.mkdirs();
            for (File f : src.listFiles()) copy(f, new File(dest, f.getName()));
        } else if (src.isFile()) {
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            }
        }
    }

    private static void delete(File f) {
        if (f.isDirectory()) for (File c : f.listFiles()) delete(c);
        f.delete();
    }
}
