/*
 * Supplies launch properties and hot-update directory paths for the React Native screen in its
 * activity. onCreate requests permissions and turns the HotUpdateService directory names into
 * absolute paths under the app's files directory. Only then does it let the base delegate start
 * React, whose host reads those paths to find the bundle. getLaunchOptions hands the static page
 * type and parameters to JavaScript. onDestroy undoes each step: the paths go back to relative
 * names, the statics are cleared and the host is cleared.
 */
package com.evmeto.yuba;

import android.app.Activity;
import android.os.Bundle;

import com.evmeto.message.log.DYLog;
import com.evmeto.yuba.reactnative.update.HotUpdateService;
import com.evmeto.message.utils.PermissionHelper;

import java.io.File;

import javax.annotation.Nullable;

public class ExtendReactActivityDelegate extends YuBaReactActivityDelegate {
    //初始化 RN 页面类型
    public static int INIT_PAGE_TYPE;

    //初始化 RN 页面参数
    public static Bundle INIT_PAGE_PARAMS;

    private DYLog logger = new DYLog(ExtendReactActivityDelegate.class.getSimpleName());

    private Activity mCtx;

    public ExtendReactActivityDelegate(Activity activity, @Nullable String mainComponentName) {
        super(activity, mainComponentName);
        logger.d("native --> create delegate with null");
        mCtx = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        PermissionHelper.checkAndRequestPermission(mCtx, 100);

        // Must run before super.onCreate, because starting React makes the host resolve the bundle
        // from HOT_UPDATE_BUNDLE_PATH.
        initJsBundlePath();

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        reverseBundlePath();

        reverseInitialProps();

        // Clearing the host drops its instance manager, so the next launch builds a new one and
        // resolves the bundle again.
        getReactNativeHost().clear();

        super.onDestroy();
    }

    //清空RN页面参数
    private void reverseInitialProps() {
        INIT_PAGE_TYPE = 0;
        INIT_PAGE_PARAMS = null;
    }

    @Nullable
    @Override
    protected Bundle getLaunchOptions() {
        logger.d("native --> get launch options");

        Bundle bundle = new Bundle();
        bundle.putInt("init_type", INIT_PAGE_TYPE);

        // A missing parameter bundle is replaced by an empty one, so JavaScript always receives an
        // "init_params" object.
        if (INIT_PAGE_PARAMS == null) {
            INIT_PAGE_PARAMS = new Bundle();
        }
        bundle.putBundle("init_params", INIT_PAGE_PARAMS);

        return bundle;
    }

    //初始化js业务包路径
    public void initJsBundlePath() {
        logger.d("native --> init project path");
        String dirRoot = mCtx.getFilesDir().getPath();
        // Each path is prefixed in place, so this is correct only once after each
        // reverseBundlePath; e.g. "js_bundle" becomes "<files dir>/js_bundle".
        HotUpdateService.HOT_UPDATE_BUNDLE_PATH = dirRoot + File.separator + HotUpdateService.HOT_UPDATE_BUNDLE_PATH;
        HotUpdateService.HOT_UPDATE_TEMP_PATH = dirRoot + File.separator + HotUpdateService.HOT_UPDATE_TEMP_PATH;
        HotUpdateService.HOT_UPDATE_UNZIP_PATH = dirRoot + File.separator + HotUpdateService.HOT_UPDATE_UNZIP_PATH;
        HotUpdateService.HOT_UPDATE_MERGE_PATH = dirRoot + File.separator + HotUpdateService.HOT_UPDATE_MERGE_PATH;
        HotUpdateService.HOT_UPDATE_BACKUP_PATH = dirRoot + File.separator + HotUpdateService.HOT_UPDATE_BACKUP_PATH;
    }

    //重置js业务包路径
    private void reverseBundlePath() {
        logger.d("native --> reverse project path");
        // These relative names are what the next initJsBundlePath prefixes again.
        HotUpdateService.HOT_UPDATE_BUNDLE_PATH = "js_bundle";
        HotUpdateService.HOT_UPDATE_TEMP_PATH = "js_download";
        HotUpdateService.HOT_UPDATE_UNZIP_PATH = "js_validate";
        HotUpdateService.HOT_UPDATE_MERGE_PATH = "js_merge";
        HotUpdateService.HOT_UPDATE_BACKUP_PATH = "js_expired";
    }
}
