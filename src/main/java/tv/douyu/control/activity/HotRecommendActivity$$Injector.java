/*
 * Installs the view with the id named "toolbar" as the support action bar of a
 * HotRecommendActivity, after its root view is inflated.
 */
package tv.douyu.control.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.quamedor.easyapp.injection.IInject;

public class HotRecommendActivity$$Injector<TARGET extends HotRecommendActivity> implements IInject<TARGET> {
    @Override
    public void inject(TARGET target, View root) {
        target.setSupportActionBar(
                (Toolbar) root.findViewById(root.getResources().getIdentifier("toolbar", "id", root.getContext().getPackageName())));
    }
}
