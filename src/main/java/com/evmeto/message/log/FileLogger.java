/*
 * Collects log lines in memory and writes them out in batches. init must run first: until it sets
 * the file name, write drops lines and flush does nothing. All three are synchronized on the
 * logger, so lines from several threads append whole.
 */
package com.evmeto.message.log;

import android.os.Environment;

import com.evmeto.message.constant.Const;
import com.evmeto.message.utils.FileUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Buffers log lines and appends them to a dated file under Const.LOG_SERVICES_TEMP on flush.
 */
public class FileLogger {

    private final StringBuilder mBuffer = new StringBuilder();
    private String mFileName;

    public synchronized void init() {
        mFileName = Environment.getExternalStorageDirectory() + Const.LOG_SERVICES_TEMP
                + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".log";
    }

    public synchronized void write(int level, String tag, String msg) {
        if (mFileName != null) {
            mBuffer.append(System.currentTimeMillis()).append(' ').append(level).append('/').append(tag).append(": ").append(msg).append('\n');
        }
    }

    public synchronized void flush() {
        // The buffer is cleared only when the write succeeds, so a failed flush keeps the lines
        // for the next attempt.
        if (mFileName != null && mBuffer.length() > 0 && FileUtil.write(mFileName, mBuffer.toString(), true)) {
            mBuffer.setLength(0);
        }
    }

    public String getFileName() {
        return mFileName;
    }
}
