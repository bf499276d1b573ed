/*
 * Lazily created, process-wide holder for the application, its service wrapper and the extended
 * React Native host. init must run before the getters are useful: until then getReactNativeHost,
 * getServiceWrapper and getServiceFactory return null, and createService does nothing.
 */
package com.evmeto.yuba;

import android.app.Application;

import com.evmeto.yuba.service.ServiceFactory;
import com.evmeto.yuba.service.ServiceWrapper;
import com.evmeto.yuba.ui.BaseFragmentActivity;

public class YubaApplication {
  private static YubaApplication mInstance;
  private Application mApplication;
  private ExtendReactNativeHost mReactNativeHost;

  private ServiceWrapper mServiceWrapper;

  private YubaApplication() {
  }

  public static YubaApplication getInstance() {
    if (mInstance == null) {
      mInstance = new YubaApplication();
    }
    return mInstance;
  }

  /**
   * Calling init again replaces the wrapper and the React host with new instances.
   */
  public void init(Application context) {
    mApplication = context;
    mServiceWrapper = new ServiceWrapper(mApplication.getApplicationContext());
    mReactNativeHost = new ExtendReactNativeHost(mApplication);
  }

  public ServiceFactory getServiceFactory() {
    return mServiceWrapper!=null?mServiceWrapper.getServiceFactory():null;
  }

  public ServiceWrapper getServiceWrapper() {
    return mServiceWrapper;
  }

  public void createService(BaseFragmentActivity activity) {
    if (mServiceWrapper != null) {
      mServiceWrapper.create(activity);
      mServiceWrapper.addCreatedActivity(activity);
    }
  }

  public ExtendReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }
}
