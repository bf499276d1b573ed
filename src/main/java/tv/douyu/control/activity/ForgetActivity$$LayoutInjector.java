/*
 * Supplies ForgetActivity's layout by resolving the layout resource named activity_forget in the
 * app's package and returning its id.
 */
package tv.douyu.control.activity;

import android.content.Context;

import com.quamedor.easyapp.injection.ILayoutInject;

public class ForgetActivity$$LayoutInjector<TARGET extends ForgetActivity> implements ILayoutInject<TARGET> {
    @Override
    public int layout(TARGET target, Context context) {
        int layoutResID = context.getResources().getIdentifier("activity_forget", "layout", context.getPackageName());
        return layoutResID;
    }
}
