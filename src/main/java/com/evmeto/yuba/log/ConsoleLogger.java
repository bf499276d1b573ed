/*
 * Forwards a message to Android's Log at a priority picked by an integer level: 1 verbose, 2
 * debug, 3 info, 4 warn, 5 error.
 */
package com.evmeto.yuba.log;

import android.util.Log;

public class ConsoleLogger {
    public void write(int level, String tag, String msg) {
        switch (level) {
            case 1:
                Log.v(tag, msg);
                return;
            case 2:
                Log.d(tag, msg);
                return;
            case 3:
                Log.i(tag, msg);
                return;
            case 4:
                Log.w(tag, msg);
                return;
            case 5:
                Log.e(tag, msg);
                return;
            // Any other level, such as 0 or 6, writes nothing.
            default:
                return;
        }
    }
}
