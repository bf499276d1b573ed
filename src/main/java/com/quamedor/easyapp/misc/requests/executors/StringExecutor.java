package com.quamedor.easyapp.misc.requests.executors;

import java.nio.charset.Charset;

/**
 * Delivers the answer as UTF-8 text.
 */
public class StringExecutor extends Executor<String, StringExecutor> {
    @Override
    protected String convert(byte[] data) {
        return new String(data, Charset.forName("UTF-8"));
    }
}
