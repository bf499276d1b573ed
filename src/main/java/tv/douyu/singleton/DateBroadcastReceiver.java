/*
 * When any broadcast reaches this receiver, it asks the DouyuTv application to resync its server
 * time offset and swallows any exception the sync throws.
 */
package tv.douyu.singleton;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DateBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive (Context context, Intent intent) {
        DouyuTv instance = (DouyuTv) DouyuTv.getInstance();
        if (instance != null) {
            try {
                instance.syncServerTime();
            } catch (Exception e) {
            }
        }
    }
}
