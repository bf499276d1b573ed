/*
 * Names douyu_live as the React Native main component that this ReactFragment subclass runs.
 */
package tv.douyu.control.fragment;

import tv.douyu.reactnative.ReactFragment;

public class ReactLiveFragment extends ReactFragment {
    @Override
    public String getMainComponentName() {
        return "douyu_live";
    }
}
