/*
 * Used as an uncaught-exception handler: each crash goes to a new file named by the current
 * milliseconds, holding the package name, thread name and stack trace, and is then passed on.
 */
package com.evmeto.message.log;

import android.content.Context;
import android.os.Environment;

import com.evmeto.message.constant.Const;
import com.evmeto.message.utils.FileUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes an uncaught exception to a crash file under Const.CRASH_PATH_TEMP, then hands it to the handler that was
 * installed before.
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Captured at construction, so the object must be built before it is installed, or it captures
     * itself-free predecessors only from that moment.
     */
    private final Thread.UncaughtExceptionHandler mDefault = Thread.getDefaultUncaughtExceptionHandler();
    private final Context mContext;

    public MyCrashHandler(Context context) {
        mContext = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        FileUtil.write(Environment.getExternalStorageDirectory() + Const.CRASH_PATH_TEMP + "crash_"
                + System.currentTimeMillis() + ".txt", mContext.getPackageName() + " " + thread.getName() + "\n" + trace, false);
        // Skipping another MyCrashHandler keeps one crash from writing two crash files when the
        // handler is installed twice.
        if (mDefault != null && !(mDefault instanceof MyCrashHandler)) {
            mDefault.uncaughtException(thread, ex);
        }
    }
}
