package com.evmeto.yuba.log;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 全局异常捕获: 把崩溃堆栈写入 crash 目录(CrashProcess), 再交给原来的处理器
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler mDefault;

    public MyCrashHandler(Context context) {
        mDefault = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        CrashProcess.save(sw.toString());
        if (mDefault != null) mDefault.uncaughtException(t, e);
    }
}
