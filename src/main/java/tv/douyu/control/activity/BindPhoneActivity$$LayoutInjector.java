/*
 * Supplies BindPhoneActivity's layout by resolving the layout resource named activity_bindphone in
 * the app's package at run time and returning its id.
 */
package tv.douyu.control.activity;

import android.content.Context;

import com.quamedor.easyapp.injection.ILayoutInject;

public class BindPhoneActivity$$LayoutInjector<TARGET extends BindPhoneActivity> implements ILayoutInject<TARGET> {
    @Override
    public int layout(TARGET target, Context context) {
        int layoutResID = context.getResources().getIdentifier("activity_bindphone", "layout", context.getPackageName());
        return layoutResID;
    }
}
