/*
 * Returns the id of the activity_feedback layout for FeedBackActivity, looked up by name at run
 * time.
 */
package tv.douyu.control.activity;

import android.content.Context;

import com.quamedor.easyapp.injection.ILayoutInject;

public class FeedBackActivity$$LayoutInjector<T extends FeedBackActivity> implements ILayoutInject<T> {

    @Override
    public int layout(T t, Context context) {
        return context.getResources().getIdentifier("activity_feedback", "layout", context.getPackageName());
    }
}
