/*
 * Names "hot_recommend" as the component for the ReactActivity base to show.
 */
package tv.douyu.control.activity;

import tv.douyu.reactnative.ReactActivity;

public class ReactHotRecommendActivity extends ReactActivity {

    @Override
    public String getMainComponentName() {
        return "hot_recommend";
    }

}
