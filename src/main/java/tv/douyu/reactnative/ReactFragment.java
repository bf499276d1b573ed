/*
 * Base fragment that hosts a React Native root view. Unlike ReactActivity, it builds the root view
 * and the ReactInstanceManager in onViewCreated but starts the JavaScript component only in
 * launch. launch must therefore run after onViewCreated, otherwise reactRootView is still null.
 * onDestroyView unmounts the application and destroys the manager before the view goes away.
 */
package tv.douyu.reactnative;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.shell.MainReactPackage;

import tv.douyu.control.sso.SSOFragment;

public abstract class ReactFragment extends SSOFragment {
    private ReactInstanceManager reactInstanceManager;
    private ReactRootView        reactRootView;

    @Override
    public void argument(Bundle bundle) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reactRootView = new ReactRootView(getContext());
        // Uses the host activity's application and activity, so the fragment must be attached when
        // this runs; the bundle and package setup match ReactActivity.
        reactInstanceManager = ReactInstanceManager.builder()
                                                   .setApplication(getActivity().getApplication())
                                                   .setBundleAssetName("extend/index.android.bundle")
                                                   .setJSMainModuleName("index.android")
                                                   .addPackage(new MainReactPackage())
                                                   .addPackage(new MainReactPackage2())
                                                   .setUseDeveloperSupport(false)
                                                   .setInitialLifecycleState(LifecycleState.RESUMED)
                                                   .setCurrentActivity(getActivity())
                                                   .build();
        // The root view is added empty here; its content appears only once launch starts the
        // application.
        addContentView(reactRootView, null);
    }

    @Override
    public void onDestroyView() {
        // Null checks cover a view destroyed before onViewCreated created these objects.
        if (reactRootView != null) {
            reactRootView.unmountReactApplication();
        }
        if (reactInstanceManager != null) {
            reactInstanceManager.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void config() {

    }

    public abstract String getMainComponentName();

    @Override
    public void launch() {
        // Starts the subclass's component with no launch options.
        reactRootView.startReactApplication(reactInstanceManager, getMainComponentName(), null);
    }
}
