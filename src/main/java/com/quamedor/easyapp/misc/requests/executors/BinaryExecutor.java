package com.quamedor.easyapp.misc.requests.executors;

/**
 * Delivers the answer as raw bytes (images such as captchas).
 */
public class BinaryExecutor extends Executor<byte[], BinaryExecutor> {
    @Override
    protected byte[] convert(byte[] data) {
        return data;
    }
}
