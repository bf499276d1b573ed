/*
 * Configures the React Native host: developer support is off, five native packages are registered,
 * and the JavaScript bundle is loaded from the hot-update bundle directory rather than from
 * assets. Before returning that path, getJSBundleFile fills the directory from the "react_native"
 * assets folder when the bundle is missing. It also wipes and refills the directory when the local
 * bundle version is older than the assets version. The directory comes from HotUpdateService,
 * which the activity delegate must already have made absolute.
 */
package com.evmeto.yuba;

import android.app.Application;

import com.evmeto.message.log.DYLog;
import com.evmeto.yuba.reactnative.NativeActivityPackage;
import com.evmeto.yuba.reactnative.NativeMethodPackage;
import com.evmeto.yuba.reactnative.NativeViewManagerPackage;
import com.evmeto.yuba.reactnative.YuBaMainReactPackage;
import com.evmeto.yuba.reactnative.YubaSDKURLPackage;
import com.evmeto.yuba.reactnative.update.HotUpdateService;
import com.evmeto.yuba.util.FileUtil;
import com.evmeto.yuba.util.VersionUtil;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

public class ExtendReactNativeHost extends ReactNativeHost {
    /**
     * Because this is false, getJSBundleFile returns the local bundle path instead of null.
     */
    private static final boolean IS_DEBUG = false;

    private DYLog logger = new DYLog(ExtendReactNativeHost.class.getSimpleName());

    protected ExtendReactNativeHost(Application application) {
        super(application);
        logger.d("native --> create host");
    }

    @Override
    protected boolean getUseDeveloperSupport() {
        logger.d("native --> get developer support");
        return IS_DEBUG;
    }

    @Override
    protected String getJSMainModuleName() {
        logger.d("native --> get bundle main module");
        return super.getJSMainModuleName();
    }

    @Nullable
    @Override
    protected String getBundleAssetName() {
        logger.d("native --> get bundle assets name");
        return super.getBundleAssetName();
    }

    @Override
    public ReactInstanceManager getReactInstanceManager() {
        return super.getReactInstanceManager();
    }

    @Override
    protected List<ReactPackage> getPackages() {
        logger.d("native --> add module packages");
        // Each package adds native modules or view managers for JavaScript; the view manager
        // package is given the application.
        return Arrays.<ReactPackage>asList(
                new YuBaMainReactPackage(),
                new YubaSDKURLPackage(),
                new NativeMethodPackage(),
                new NativeActivityPackage(),
                new NativeViewManagerPackage(getApplication())
        );
    }

    @Nullable
    @Override
    protected String getJSBundleFile() {
        logger.d("native --> get js bundle");
        // The file name is the base host's bundle asset name, so the copied folder must hold a
        // file of that same name.
        String jsPath = HotUpdateService.HOT_UPDATE_BUNDLE_PATH + File.separator + getBundleAssetName();
        File jsBundle = new File(jsPath);
        if (!jsBundle.exists()) {
            logger.d("native --> js not exists,copy assets to local");
            //没有本地离线包，拷贝assets下react_native文件夹下的所有文件
            FileUtil.copyFolderFromAssets(getApplication(), "react_native", HotUpdateService.HOT_UPDATE_BUNDLE_PATH);
        } else {
            //比较扩展目录和assets中的js包的版本
            int assetsVer = parseBundleVersion(VersionUtil.getInstance(getApplication()).getAssetsBundleVersion());
            int localVer = parseBundleVersion(VersionUtil.getInstance(getApplication()).getLocalBundleVersion());
            logger.d("native --> js has exists,compare version:  local = " + localVer + "  assets = " + assetsVer);
            // compareBundleVersion makes the decision; the parsed ints above only feed the log
            // line. E.g. local "1.2" against assets "1.2.1" gives -1, so the local copy is
            // replaced.
            if (compareBundleVersion(VersionUtil.getInstance(getApplication()).getLocalBundleVersion(),
                    VersionUtil.getInstance(getApplication()).getAssetsBundleVersion()) < 0) {
                logger.d("native --> local bundle is expired,delete it");
                //删除本地离线包所有资源文件
                deleteDirectory(new File(HotUpdateService.HOT_UPDATE_BUNDLE_PATH));
                logger.d("native --> delete has done, copy assets files to local path again");
                //拷贝assets中的所有资源文件到本地路径下
                FileUtil.copyFolderFromAssets(getApplication(), "react_native", HotUpdateService.HOT_UPDATE_BUNDLE_PATH);
            }
        }
        // exists() is checked again here, so a bundle just copied from assets is found; if no file
        // appeared, null is returned and the base host uses its asset bundle instead.
        return getUseDeveloperSupport() ? null : jsBundle.exists() ? jsPath : null;
    }

    //删除资源文件目录
    private void deleteDirectory(File file) {
        // Depth-first: children are deleted before their directory, since File.delete only removes
        // an empty directory.
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (File item : files) {
                    deleteDirectory(item);
                }
            }
            file.delete();
        }
    }

    //解析版本号，将x.y.z各段按十进制位权合成int型数字
    private int parseBundleVersion(String versionName) {
        int version = 0;

        String[] vers = versionName.split("\\.");
        for (int i = 0, len = vers.length; i < len; i++) {
            // Each segment is weighted by a power of ten from its position, e.g. "1.2.3" gives 100
            // + 20 + 3 = 123; a non-numeric segment throws NumberFormatException.
            version += Integer.parseInt(vers[i]) * Math.pow(10, len - i - 1);
        }

        return version;
    }

    //逐段比较x.y.z版本号，缺少的段按0处理
    private int compareBundleVersion(String first, String second) {
        String[] a = first.split("\\.");
        String[] b = second.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Missing trailing segments count as 0, so "1.2" and "1.2.0" compare equal, while
            // "1.2" against "1.10" gives -1 because 2 < 10.
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }
}
