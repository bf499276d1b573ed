/*
 * Resolves the Activity behind a Context. A DecorContext is unwrapped by reading its private
 * phone-window field through reflection and asking that window for its context. Any other context
 * is cast directly. Failures on the reflective path are logged and yield null.
 */
package tv.douyu.util;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ActivityFinder
{
    public static Activity getActivity(@NonNull Context context)
    {
        Activity activity;
        Class  contextClass;

        contextClass = context.getClass();
        // A DecorContext holds the phone window, whose own context is the activity
        if (contextClass.getName().contains("com.android.internal.policy.DecorContext")) {
            Field phoneWindowField;
            Method getContextMethod;
            Object phoneWindow;

            try {
                phoneWindowField = contextClass.getDeclaredField("mPhoneWindow");
                phoneWindowField.setAccessible(true);
                phoneWindow = phoneWindowField.get(context);
                getContextMethod = phoneWindow.getClass().getMethod("getContext");

                // The cast is inside the try, so a window context that is not an Activity gives
                // null rather than an exception.
                activity = (Activity) getContextMethod.invoke(phoneWindow);
            } catch (Exception e) {
                activity = null;
                e.printStackTrace();
            }
        } else {
            // Precondition: outside the DecorContext case the context must itself be an Activity,
            // or this cast throws ClassCastException.
            activity = (Activity) context;
        }

        return activity;
    }
}
