package com.evmeto.yuba.util;

import android.content.Context;

import com.evmeto.yuba.reactnative.update.HotUpdateService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * JS bundle 版本(x.y.z), 保存在 bundle 目录下的 version 文件中: assets/react_native/version 与本地热更新目录
 */
public class VersionUtil {
    private static final String VERSION_FILE = "version";
    private static final String NO_VERSION = "0.0.0";
    private static VersionUtil mInstance;
    private final Context mContext;

    private VersionUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized VersionUtil getInstance(Context context) {
        if (mInstance == null) mInstance = new VersionUtil(context);
        return mInstance;
    }

    public String getAssetsBundleVersion() {
        try (InputStream in = mContext.getAssets().open("react_native/" + VERSION_FILE)) {
            return read(in);
        } catch (IOException e) {
            return NO_VERSION;
        }
    }

    public String getLocalBundleVersion() {
        try (InputStream in = new FileInputStream(new File(HotUpdateService.HOT_UPDATE_BUNDLE_PATH, VERSION_FILE))) {
            return read(in);
        } catch (IOException e) {
            return NO_VERSION;
        }
    }

    /**
     * 正在使用的版本: 有本地 bundle 时为本地版本, 否则为 assets 中的版本
     */
    public String getCurrentVersion() {
        return new File(HotUpdateService.HOT_UPDATE_BUNDLE_PATH, VERSION_FILE).exists() ? getLocalBundleVersion() : getAssetsBundleVersion();
    }

    private static String read(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) sb.append((char) c);
        String v = sb.toString().trim();
        return v.isEmpty() ? NO_VERSION : v;
    }
}
