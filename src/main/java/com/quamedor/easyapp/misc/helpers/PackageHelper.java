/*
 * Holds the app's storage paths in static fields. Every method that builds a path depends on init
 * having run. Asset copying, the version and manifest meta-data read through
 * ApplicationFramework.getInstance(), so they also need the application created. Missing packages
 * or meta-data come back as empty or default values instead of exceptions.
 */
package com.quamedor.easyapp.misc.helpers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.quamedor.easyapp.base.application.ApplicationFramework;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The package's directories, version and manifest meta-data. The directories are set by
 * {@link #init(Context)}, which the application runs first in onCreate.
 */
public class PackageHelper {
    public static final boolean AssetsEnabled = true;

    public static String ExternalStoragePackageDir;
    public static String FilesDir;
    public static String CacheDir;

    public static void init(Context context) {
        // Null when external storage is unavailable.
        File external = context.getExternalFilesDir(null);

        FilesDir = context.getFilesDir().getAbsolutePath();
        CacheDir = context.getCacheDir().getAbsolutePath();
        // Falls back to internal storage, so the field is never null after init.
        ExternalStoragePackageDir = external != null ? external.getAbsolutePath() : FilesDir;
        new File(ExternalStoragePackageDir).mkdirs();
    }

    /**
     * Copies an asset to FilesDir/assets/dir/assetPath once; an existing copy is kept.
     */
    public static boolean copyAsset(String assetPath, String dir) {
        // For example, copyAsset("db/a.sqlite", "v1") writes FilesDir/assets/v1/db/a.sqlite. The
        // asset's own subfolders are kept.
        File target = new File(FilesDir + "/assets/" + dir, assetPath);

        // Only existence is checked. A stale file with the same name is returned as is.
        if (target.exists()) {
            return true;
        }
        // Creates the asset's subfolders under dir before the stream opens the file.
        target.getParentFile().mkdirs();
        try (InputStream in = ApplicationFramework.getInstance().getAssets().open(assetPath);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int count;

            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }

            return true;
        } catch (IOException e) {
            // Removes a partial copy, so the exists check does not take it for a finished one on
            // the next call.
            target.delete();

            return false;
        }
    }

    public static File createFilesDir(String path) {
        File dir = new File(FilesDir, path);

        // The result of mkdirs is ignored; an existing directory is returned as it is.
        dir.mkdirs();

        return dir;
    }

    public static String getVersion() {
        Context context = ApplicationFramework.getInstance();

        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string, not null, when the package cannot be read.
            return "";
        }
    }

    private static Bundle metaData() {
        Context context = ApplicationFramework.getInstance();

        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            // Returns an empty bundle without any manifest meta-data, so readers always get a
            // bundle.
            return info.metaData != null ? info.metaData : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    public static int readMetaDataInt(String key) {
        // Returns 0 when the key is missing or its value is not an int, because Bundle.getInt
        // falls back to its default.
        return metaData().getInt(key);
    }

    /**
     * A numeric value in the manifest comes back as its text.
     */
    public static String readMetaDataString(String key) {
        Object value = metaData().get(key);

        // Returns null when the key is absent.
        return value == null ? null : String.valueOf(value);
    }
}
