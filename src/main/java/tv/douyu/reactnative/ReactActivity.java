/*
 * Base activity that hosts a React Native root view and loads the JavaScript bundle from app
 * assets. onCreate builds a ReactInstanceManager with two packages and developer support off,
 * starts the component named by the subclass and makes the root view the content. onDestroy hides
 * any toast and destroys the manager. Subclasses must supply getMainComponentName and may override
 * getLaunchOptions for initial props.
 */
package tv.douyu.reactnative;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.shell.MainReactPackage;
import com.quamedor.easyapp.misc.widgets.toast.Toaster;

import tv.douyu.control.sso.SSOActivity;

public abstract class ReactActivity extends SSOActivity {
    private ReactInstanceManager reactInstanceManager;
    private ReactRootView        reactRootView;

    @Override
    public void argument(Intent intent) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        reactRootView = new ReactRootView(this);
        // The bundle is read from the asset path "extend/index.android.bundle". Developer support
        // is off, so nothing is fetched from a packager.
        reactInstanceManager = ReactInstanceManager.builder()
                                                   .setApplication(getApplication())
                                                   .setBundleAssetName("extend/index.android.bundle")
                                                   .setJSMainModuleName("index.android")
                                                   .addPackage(new MainReactPackage())
                                                   .addPackage(new MainReactPackage2())
                                                   .setUseDeveloperSupport(false)
                                                   .setInitialLifecycleState(LifecycleState.RESUMED)
                                                   .setCurrentActivity(this)
                                                   .build();
        // getMainComponentName is called during onCreate and must match a component registered by
        // the bundle. getLaunchOptions supplies the initial props.
        reactRootView.startReactApplication(reactInstanceManager, getMainComponentName(), getLaunchOptions());
        setContentView(reactRootView);
    }

    @Override
    public void config() {
    }

    public Bundle getLaunchOptions() {
        // By default the component starts with no initial props.
        return null;
    }

    public abstract String getMainComponentName();

    @Override
    public void launch() {
    }

    @Override
    protected void onDestroy() {
        Toaster.hide(this);
        // The manager is destroyed before super.onDestroy, while the activity still exists.
        reactInstanceManager.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }
}
