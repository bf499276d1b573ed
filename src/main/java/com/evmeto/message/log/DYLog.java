/*
 * Sends each tagged message to a console logger and a file logger, both shared by all instances.
 * An instance holds only its tag. The static init, flush and getFileName calls reach the shared
 * file logger, so they act for every instance at once.
 */
package com.evmeto.message.log;

import android.text.TextUtils;

import com.evmeto.yuba.log.ConsoleLogger;

/**
 * Log Util
 */

public class DYLog {
    private static ConsoleLogger C_LOGGER = new ConsoleLogger();
    private static FileLogger F_LOGGER = new FileLogger();
    private String tag = "default";

    public DYLog(String tag){
        this.tag = tag;
    }

    public void i(String msg){
        write(Level.info,msg);
    }

    public void d(String msg){
        write(Level.debug,msg);
    }

    public void w(String msg){
        write(Level.warn,msg);
    }

    public void e(String msg){
        write(Level.error,msg);
    }

    public void v(String msg){
        write(Level.verbose,msg);
    }

    public static void init(){
        F_LOGGER.init();
    }

    public static void flush(){
        F_LOGGER.flush();
    }

    public static String getFileName(){
        return F_LOGGER.getFileName();
    }

    /**
     * Null or empty messages are dropped before either logger sees them, so the console and the
     * file get the same entries.
     */
    private void write(int level, String msg) {
        if(msg == null || TextUtils.isEmpty(msg))
            return;
        C_LOGGER.write(level, tag, msg);
        F_LOGGER.write(level,tag,msg);
    }

    /**
     * Level values rise with severity, from verbose 1 to error 5.
     */
    static class Level {
        static final int verbose = 1;
        static final int debug = 2;
        static final int info = 3;
        static final int warn = 4;
        static final int error = 5;
    }
}
