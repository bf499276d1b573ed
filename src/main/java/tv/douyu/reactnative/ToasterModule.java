/*
 * Lets JavaScript show app toasts on the current activity, always posting the work to the main
 * looper. Duration constants are exported so scripts can pass them to showForDuration.
 */
package tv.douyu.reactnative;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.quamedor.easyapp.misc.widgets.toast.Toaster;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class ToasterModule extends ReactContextBaseJavaModule {
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public ToasterModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> map = new HashMap<>();

        // Durations are in milliseconds, and -1 keeps the toast shown until it is hidden.
        map.put("DURATION_SHORT", 1500);
        map.put("DURATION_LONG", 3000);
        map.put("DURATION_INFINITE", -1);

        return map;
    }

    @Override
    public String getName() {
        return "ToasterModule";
    }

    @ReactMethod
    public void show(String message) {
        // Uses 3000 ms, the same value as DURATION_LONG.
        showForDuration(message, 3000);
    }

    @ReactMethod
    public void showForDuration(final String message, final int duration) {
        final Activity activity = getCurrentActivity();

        if (activity != null) {
            // Posted because bridge calls can arrive off the main thread. With no current activity
            // the toast is dropped.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toaster.show(activity, message, duration);
                }
            });
        }
    }
}
