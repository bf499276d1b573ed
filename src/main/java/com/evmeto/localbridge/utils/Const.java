/*
 * Path strings for temporary service logs and for crash files, which are split into upload and
 * temp folders.
 */
package com.evmeto.localbridge.utils;

public class Const {

    public static final String LOG_SERVICES_TEMP = "/douyu/message/log/service/temp/";
    public static final String CRASH_PATH_UPLOAD = "/douyu/message/crash/upload/";
    public static final String CRASH_PATH_TEMP = "/douyu/message/crash/temp/";

}
