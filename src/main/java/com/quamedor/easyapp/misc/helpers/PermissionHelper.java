/*
 * Requests every manifest permission that is not granted yet in one call. The answer reaches the
 * activity's onRequestPermissionsResult with the given requestCode. A true result means nothing
 * was requested. That includes when the package info cannot be read, because the missing list then
 * stays empty.
 */
package com.quamedor.easyapp.misc.helpers;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    /**
     * Asks for every permission of the manifest that is not granted yet; returns whether all
     * were granted already.
     */
    public static boolean checkAndRequestPermission(Activity activity, int requestCode) {
        List<String> missing = new ArrayList<>();

        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);

            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    // Checked one by one so that only missing permissions are requested.
                    if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (!missing.isEmpty()) {
            // The request runs asynchronously; false here means the answer is still pending.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
        }

        return missing.isEmpty();
    }
}
