/*
 * Fills a FollowFragment's liveStatus field with the string array named "liveStatus", found by
 * name at run time in the root view's package resources.
 */
package tv.douyu.control.fragment;

import android.content.res.Resources;
import android.view.View;

import com.quamedor.easyapp.injection.IInject;

public class FollowFragment$$Injector<T extends FollowFragment> implements IInject<T> {

    @Override
    public void inject(T t, View rootView) {
        Resources resources = rootView.getResources();

        t.liveStatus = resources.getStringArray(resources.getIdentifier("liveStatus", "array", rootView.getContext().getPackageName()));
    }
}
