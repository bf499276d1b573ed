/*
 * Supplies FollowActivity's layout by resolving the layout resource named activity_follow in the
 * app's package and returning its id.
 */
package tv.douyu.control.activity;

import android.content.Context;

import com.quamedor.easyapp.injection.ILayoutInject;

public class FollowActivity$$LayoutInjector<TARGET extends FollowActivity> implements ILayoutInject<TARGET> {
    @Override
    public int layout(TARGET target, Context context) {
        int layoutResID = context.getResources().getIdentifier("activity_follow", "layout", context.getPackageName());
        return layoutResID;
    }
}
