/*
 * Names douyu_recommend as the React Native main component that this ReactFragment subclass runs.
 */
package tv.douyu.control.fragment;

import tv.douyu.reactnative.ReactFragment;

/**
 * React Native "封装"
 */
public class ReactRecommendFragment extends ReactFragment {
    @Override
    public String getMainComponentName() {
        return "douyu_recommend";
    }
}
