/*
 * Supplies the layout id for AdvertiseActivity by resolving "activity_advertise" in the context's
 * package at run time, which gives 0 if no such layout exists.
 */
package tv.douyu.control.activity;

import android.content.Context;

import com.quamedor.easyapp.injection.ILayoutInject;

public class AdvertiseActivity$$LayoutInjector<TARGET extends AdvertiseActivity> implements ILayoutInject<TARGET> {
    @Override
    public int layout(TARGET target, Context context) {
        return context.getResources()
                .getIdentifier("activity_advertise",
                               "layout",
                               context.getPackageName());
    }
}
