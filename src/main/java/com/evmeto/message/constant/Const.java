/*
 * App-wide constants: a project id, storage subpaths for crash and service logs, and one non-final
 * activity counter.
 */
package com.evmeto.message.constant;

public class Const {
    public static final int PORJECT_ID = 20001;
    public static final String CRASH_PATH_TEMP = "/douyu/message/crash/temp/";
    public static final String CRASH_PATH_UPLOAD = "/douyu/message/crash/upload/";
    public static final String LOG_SERVICES_TEMP = "/douyu/message/log/service/temp/";
    public static int ACTIVITY_COUNT = 0;

}
