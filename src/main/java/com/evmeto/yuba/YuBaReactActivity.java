/*
 * An Activity base that forwards its lifecycle, key, back, new-intent and permission callbacks to
 * a YuBaReactActivityDelegate built in the constructor. Subclasses pick the component through
 * getMainComponentName, or supply another delegate by overriding createReactActivityDelegate. Back
 * presses and key-ups reach the delegate first. They fall back to the platform only when the
 * delegate reports them unhandled. invokeDefaultOnBackPressed exposes that platform behaviour to
 * React Native's back handling.
 */
package com.evmeto.yuba;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

import javax.annotation.Nullable;

/**
 * React activity of the community module: hands every lifecycle call to its
 * {@link YuBaReactActivityDelegate}, which takes the host from {@link YubaApplication}.
 */
public abstract class YuBaReactActivity extends Activity
    implements DefaultHardwareBackBtnHandler, PermissionAwareActivity {

  /**
   * Final and assigned in the constructor, so it is set before any lifecycle method runs.
   */
  private final YuBaReactActivityDelegate mDelegate;

  /**
   * Both createReactActivityDelegate and getMainComponentName run here, before a subclass's field
   * initialisers. Overrides must therefore not rely on their own fields.
   */
  protected YuBaReactActivity() {
    mDelegate = createReactActivityDelegate();
  }

  /** The name of the component registered from JavaScript; null loads nothing. */
  protected @Nullable String getMainComponentName() {
    return null;
  }

  protected YuBaReactActivityDelegate createReactActivityDelegate() {
    return new YuBaReactActivityDelegate(this, getMainComponentName());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // super.onCreate runs first, so the Activity is set up before the delegate starts.
    mDelegate.onCreate(savedInstanceState);
  }

  @Override
  protected void onPause() {
    super.onPause();
    mDelegate.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    mDelegate.onResume();
  }

  @Override
  protected void onDestroy() {
    // Here the platform's onDestroy runs before the delegate's, the reverse of onCreate's order.
    super.onDestroy();
    mDelegate.onDestroy();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    mDelegate.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // The delegate handles the key first. The Activity sees it only when the delegate returns
    // false.
    return mDelegate.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
  }

  @Override
  public void onBackPressed() {
    if (!mDelegate.onBackPressed()) {
      super.onBackPressed();
    }
  }

  @Override
  public void invokeDefaultOnBackPressed() {
    // Calls Activity's handling directly. Calling this class's onBackPressed would ask the
    // delegate again.
    super.onBackPressed();
  }

  @Override
  public void onNewIntent(Intent intent) {
    if (!mDelegate.onNewIntent(intent)) {
      super.onNewIntent(intent);
    }
  }

  @Override
  public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
    // Requests and results both go to the delegate. Neither reaches the Activity's own
    // implementation.
    mDelegate.requestPermissions(permissions, requestCode, listener);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    mDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  protected final ReactInstanceManager getReactInstanceManager() {
    return mDelegate.getReactInstanceManager();
  }
}
