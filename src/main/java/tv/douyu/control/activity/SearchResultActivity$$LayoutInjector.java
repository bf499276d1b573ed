/*
 * Returns SearchResultActivity's layout id by resolving the name activity_searchresult in the app
 * package, or 0 if absent.
 */
package tv.douyu.control.activity;

import android.content.Context;

import com.quamedor.easyapp.injection.ILayoutInject;

public class SearchResultActivity$$LayoutInjector<TARGET extends SearchResultActivity> implements ILayoutInject<TARGET> {
    @Override
    public int layout(TARGET target, Context context) {
        return context.getResources().getIdentifier("activity_searchresult", "layout", context.getPackageName());
    }
}
