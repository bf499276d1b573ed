/*
 * Lets JavaScript start activities inside the app's own package, passing string extras, and finish
 * the current activity with a result code. RESULT_OK and RESULT_CANCELED are exported as constants
 * so scripts can pass them back. Every call needs a current activity and does nothing without one.
 * Because canOverrideExistingModule returns true, this module may replace an already registered
 * module of the same name.
 */
package tv.douyu.reactnative;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class IntentModule extends ReactContextBaseJavaModule {
    public IntentModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void finishActivity() {
        // Same as calling finishActivityForResult with RESULT_OK.
        finishActivityForResult(Activity.RESULT_OK);
    }

    @ReactMethod
    public void finishActivityForResult(int resultCode) {
        Activity activity = getCurrentActivity();

        // With no current activity the call is silently ignored.
        if (activity != null) {
            activity.setResult(resultCode);
            activity.finish();
        }
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        HashMap<String, Object> constants = new HashMap<>();

        constants.put("RESULT_OK", Activity.RESULT_OK);
        constants.put("RESULT_CANCELED", Activity.RESULT_CANCELED);

        return constants;
    }

    @Override
    public String getName() {
        return "IntentModule";
    }

    @Override
    public boolean canOverrideExistingModule() {
        return true;
    }

    @ReactMethod
    public void startActivity(String packageName, ReadableMap fields) {
        // Android treats a negative request code as a plain start, so no result comes back to the
        // caller.
        startActivityForResult(packageName, fields, -1);
    }

    @ReactMethod
    public void startActivityForResult(String packageName, ReadableMap fields, int resultCode) {
        Activity activity = getCurrentActivity();

        if (activity != null && packageName != null) {
            Intent intent = new Intent();

            // packageName is used as the class name, resolved inside the app's own package from
            // activity.getPackageName().
            intent.setComponent(new ComponentName(activity.getPackageName(), packageName));
            if (fields != null) {
                ReadableMapKeySetIterator iterator = fields.keySetIterator();
                String key;

                while (iterator.hasNextKey()) {
                    key = iterator.nextKey();
                    // Each value is read with getString, so every extra arrives as a String and
                    // JavaScript must send string values.
                    intent.putExtra(key, fields.getString(key));
                }
            }
            try {
                // Any exception from starting, such as a component that cannot be resolved, is
                // caught and dropped, so JavaScript receives no error.
                activity.startActivityForResult(intent, resultCode);
            } catch (Exception e) {
            }
        }
    }
}
