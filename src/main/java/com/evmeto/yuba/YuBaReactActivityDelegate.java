/*
 * Hosts a React Native root view inside a plain activity or a fragment activity, and forwards that
 * activity's lifecycle, key, back, intent, result and permission events to the instance manager of
 * the shared host held by YubaApplication. The owning activity calls onCreate first. It asks for
 * overlay permission in developer mode, loads the named component and creates the double-tap
 * reload recognizer; onResume, onPause and onDestroy then follow the activity. Most forwarding
 * methods act only when the host already has an instance, and the boolean ones report whether the
 * event was consumed.
 */
package com.evmeto.yuba;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.facebook.common.internal.Supplier;
import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.devsupport.DoubleTapReloadRecognizer;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionListener;

import javax.annotation.Nullable;

public class YuBaReactActivityDelegate {

  /**
   * Byte limit for both the total and the evictable size of the bitmap memory cache: 20 * 1024 *
   * 1024 = 20,971,520 bytes, which is 20 MiB.
   */
  private static final int MAX_MEM = 20 * 1024 * 1024;

  /**
   * The constructor used decides which of mActivity and mFragmentActivity is set; the other stays
   * null, and getContext relies on this.
   */
  @Nullable
  private final Activity mActivity;
  @Nullable
  private final FragmentActivity mFragmentActivity;

  @Nullable
  private final String mMainComponentName;

  /**
   * Created at the end of onCreate, so onKeyUp must not run before onCreate, or its assertion on
   * this field fails.
   */
  @Nullable
  private DoubleTapReloadRecognizer mDoubleTapReloadRecognizer;
  /**
   * Set by loadApp and cleared only in onDestroy; loadApp refuses to run while it is non-null.
   */
  @Nullable
  private ReactRootView mReactRootView;
  /**
   * Holds the listener from the latest requestPermissions call until that listener reports that it
   * handled a result.
   */
  @Nullable
  private PermissionListener mPermissionListener;

  public YuBaReactActivityDelegate(Activity activity, @Nullable String mainComponentName) {
    mActivity = activity;
    mMainComponentName = mainComponentName;
    mFragmentActivity = null;
  }

  public YuBaReactActivityDelegate(FragmentActivity fragmentActivity, @Nullable String mainComponentName) {
    mFragmentActivity = fragmentActivity;
    mMainComponentName = mainComponentName;
    mActivity = null;
  }

  private static final String REDBOX_PERMISSION_MESSAGE =
      "Overlay permissions needs to be granted in order for react native apps to run in dev mode";

  /**
   * Returns null by default; a subclass can override it to pass initial properties to
   * startReactApplication.
   */
  @Nullable
  protected Bundle getLaunchOptions() {
    return null;
  }

  /**
   * A subclass can override this to supply a customized root view; loadApp calls it once per load.
   */
  protected ReactRootView createRootView() {

    return new ReactRootView(getContext());
  }

  /**
   * Get the {@link ExtendReactNativeHost} held by {@link YubaApplication}.
   */
  protected ExtendReactNativeHost getReactNativeHost() {
    return YubaApplication.getInstance().getReactNativeHost();
  }

  public ReactInstanceManager getReactInstanceManager() {
    return getReactNativeHost().getReactInstanceManager();
  }

  /**
   * The overlay check runs only with developer support on API 23 or later, where
   * Settings.canDrawOverlays exists. It opens the system settings screen and warns, but it does
   * not wait for the grant. A null component name skips loadApp, so the view is loaded only by a
   * later explicit loadApp call.
   */
  protected void onCreate(Bundle savedInstanceState) {
    if (getReactNativeHost().getUseDeveloperSupport()
        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // Get permission to show redbox in dev builds.
      if (!Settings.canDrawOverlays(getContext())) {
        Intent serviceIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        getContext().startActivity(serviceIntent);
        FLog.w("React", REDBOX_PERMISSION_MESSAGE);
        Toast.makeText(getContext(), REDBOX_PERMISSION_MESSAGE, Toast.LENGTH_SHORT).show();
      }
    }
    if (mMainComponentName != null) {
      loadApp(mMainComponentName);
    }
    mDoubleTapReloadRecognizer = new DoubleTapReloadRecognizer();
  }

  /**
   * Builds the root view, starts the given component on the shared instance manager, reconfigures
   * the image pipeline caches and makes the root view the activity's content. A second call
   * without an onDestroy in between throws, because only onDestroy clears mReactRootView.
   */
  protected void loadApp(String appKey) {
    if (mReactRootView != null) {
      throw new IllegalStateException("Cannot loadApp while app is already running.");
    }
    mReactRootView = createRootView();

    mReactRootView.startReactApplication(
        getReactNativeHost().getReactInstanceManager(),
        appKey,
        getLaunchOptions());

    //改变Fresco图片缓存配置
    Fresco.initialize(getContext(), getConfigureCaches(getContext()));

    getPlainActivity().setContentView(mReactRootView);
  }

  /**
   * Method for configure Caches
   *
   * @return ImagePipelineConfig
   */
  private ImagePipelineConfig getConfigureCaches(Context context) {
    final MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(
        MAX_MEM, // 内存缓存中总图片的最大大小,以字节为单位。
        Integer.MAX_VALUE,  // 内存缓存中图片的最大数量。
        MAX_MEM, // 内存缓存中准备清除的总图片的最大大小,以字节为单位。
        Integer.MAX_VALUE, // 内存缓存中准备清除的图片的最大数量。
        Integer.MAX_VALUE  // 内存缓存中单个图片的最大大小。
    );
    // The supplier returns the same params object on every call, so the limits stay fixed for the
    // pipeline's lifetime.
    Supplier<MemoryCacheParams> mSupplierMemoryCacheParams = new Supplier<MemoryCacheParams>() {
      @Override
      public MemoryCacheParams get() {
        return bitmapCacheParams;
      }
    };

    ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context);
    builder.setBitmapMemoryCacheParamsSupplier(mSupplierMemoryCacheParams);
    return builder.build();
  }


  protected void onPause() {
    if (getReactNativeHost().hasInstance()) {
      getReactNativeHost().getReactInstanceManager().onHostPause(getPlainActivity());
    }
  }

  /**
   * The cast requires the hosting activity to implement DefaultHardwareBackBtnHandler, which lets
   * the React side hand back presses it does not handle back to the activity.
   */
  protected void onResume() {
    if (getReactNativeHost().hasInstance()) {
      getReactNativeHost().getReactInstanceManager().onHostResume(
          getPlainActivity(),
          (DefaultHardwareBackBtnHandler) getPlainActivity());
    }
  }

  /**
   * Unmounts the view before the instance manager is told that the host is destroyed, and clears
   * the field so that a later loadApp is allowed.
   */
  protected void onDestroy() {
    if (mReactRootView != null) {
      mReactRootView.unmountReactApplication();
      mReactRootView = null;
    }
    if (getReactNativeHost().hasInstance()) {
      getReactNativeHost().getReactInstanceManager().onHostDestroy(getPlainActivity());
    }
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (getReactNativeHost().hasInstance()) {
      getReactNativeHost().getReactInstanceManager().onActivityResult(getPlainActivity(), requestCode, resultCode, data);
    }
  }

  /**
   * In developer mode the menu key opens the dev options dialog and a double tap of R reloads the
   * JavaScript bundle. Returning true tells the activity that the key was consumed; false lets
   * normal handling continue.
   */
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    if (getReactNativeHost().hasInstance() && getReactNativeHost().getUseDeveloperSupport()) {
      if (keyCode == KeyEvent.KEYCODE_MENU) {
        getReactNativeHost().getReactInstanceManager().showDevOptionsDialog();
        return true;
      }

      if (Assertions.assertNotNull(mDoubleTapReloadRecognizer)
          .didDoubleTapR(keyCode, getPlainActivity().getCurrentFocus())) {
        getReactNativeHost().getReactInstanceManager().getDevSupportManager().handleReloadJS();
        return true;
      }
    }
    return false;
  }

  /**
   * Returns true whenever an instance exists and leaves the back press to the React side; false
   * lets the activity do its default back action.
   */
  public boolean onBackPressed() {
    if (getReactNativeHost().hasInstance()) {
      getReactNativeHost().getReactInstanceManager().onBackPressed();
      return true;
    }
    return false;
  }

  public boolean onNewIntent(Intent intent) {
    if (getReactNativeHost().hasInstance()) {
      getReactNativeHost().getReactInstanceManager().onNewIntent(intent);
      return true;
    }
    return false;
  }

  /**
   * Stores the listener before the request so that onRequestPermissionsResult can pass the answer
   * to it; a second call before the answer replaces the earlier listener.
   */
  @TargetApi(Build.VERSION_CODES.M)
  public void requestPermissions(
      String[] permissions,
      int requestCode,
      PermissionListener listener) {
    mPermissionListener = listener;
    getPlainActivity().requestPermissions(permissions, requestCode);
  }

  public void onRequestPermissionsResult(
      int requestCode,
      String[] permissions,
      int[] grantResults) {
    // The listener is dropped only when it returns true; if it returns false, it is kept for later
    // results.
    if (mPermissionListener != null &&
        mPermissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
      mPermissionListener = null;
    }
  }


  /**
   * Uses whichever activity the constructor stored; the fragment activity branch asserts that it
   * is non-null.
   */
  private Context getContext() {
    return mActivity != null ? mActivity : Assertions.assertNotNull(mFragmentActivity);
  }

  /**
   * Both constructor parameter types are activities, so this cast holds for either one.
   */
  private Activity getPlainActivity() {
    return ((Activity) getContext());
  }
}
