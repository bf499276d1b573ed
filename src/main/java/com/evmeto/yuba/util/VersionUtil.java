package com.evmeto.yuba.util;

import android.content.Context;

import com.evmeto.yuba.reactnative.update.HotUpdateService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Versions ("x.y.z") of the JS bundle: each bundle directory carries them in its file
 * {@link #VERSION_FILE}; "0.0.0" when there is none.
 */
public class VersionUtil {
    public static final String VERSION_FILE = "version";
    private static final String NONE = "0.0.0";

    private static VersionUtil sInstance;
    private final Context mContext;

    private VersionUtil(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized VersionUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VersionUtil(context);
        }
        return sInstance;
    }

    /** The version shipped in the assets folder "react_native". */
    public String getAssetsBundleVersion() {
        try {
            return read(mContext.getAssets().open("react_native/" + VERSION_FILE));
        } catch (IOException e) {
            return NONE;
        }
    }

    /** The version in the local bundle directory. */
    public String getLocalBundleVersion() {
        File dir = new File(HotUpdateService.HOT_UPDATE_BUNDLE_PATH);
        if (!dir.isAbsolute()) {
            dir = new File(mContext.getFilesDir(), HotUpdateService.HOT_UPDATE_BUNDLE_PATH);
        }
        try {
            return read(new FileInputStream(new File(dir, VERSION_FILE)));
        } catch (IOException e) {
            return NONE;
        }
    }

    /** The version that runs: the local bundle's, else the one in the assets. */
    public String getCurrentVersion() {
        String local = getLocalBundleVersion();
        return NONE.equals(local) ? getAssetsBundleVersion() : local;
    }

    private static String read(InputStream in) throws IOException {
        try {
            StringBuilder text = new StringBuilder();
            byte[] buffer = new byte[64];
            for (int n; (n = in.read(buffer)) != -1; ) {
                text.append(new String(buffer, 0, n, "UTF-8"));
            }
            String version = text.toString().trim();
            return version.isEmpty() ? NONE : version;
        } finally {
            in.close();
        }
    }
}
