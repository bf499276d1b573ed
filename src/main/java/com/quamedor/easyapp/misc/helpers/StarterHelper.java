package com.quamedor.easyapp.misc.helpers;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;

/**
 * Starts an activity for a result with transition options, from an activity or a fragment.
 */
public class StarterHelper {
    public static void start(Activity host, Intent intent, int requestCode, ActivityOptionsCompat options) {
        ActivityCompat.startActivityForResult(host, intent, requestCode, options != null ? options.toBundle() : null);
    }

    public static void start(Fragment host, Intent intent, int requestCode, ActivityOptionsCompat options) {
        host.startActivityForResult(intent, requestCode, options != null ? options.toBundle() : null);
    }
}
