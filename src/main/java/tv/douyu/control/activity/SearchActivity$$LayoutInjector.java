/*
 * Returns SearchActivity's layout id by resolving the name activity_search in the app package; an
 * unknown name yields 0.
 */
package tv.douyu.control.activity;

import android.content.Context;

import com.quamedor.easyapp.injection.ILayoutInject;

public class SearchActivity$$LayoutInjector<TARGET extends SearchActivity> implements ILayoutInject<TARGET> {
    @Override
    public int layout(TARGET target, Context context) {
        return context.getResources().getIdentifier("activity_search", "layout", context.getPackageName());
    }
}
