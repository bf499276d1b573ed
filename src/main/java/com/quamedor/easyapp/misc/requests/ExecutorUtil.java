/*
 * Null-tolerant helpers for an executor field: cancel it when present, and report it free when
 * null or idle.
 */
package com.quamedor.easyapp.misc.requests;

import com.quamedor.easyapp.misc.requests.executors.Executor;

public class ExecutorUtil {
    public static void cancel(Executor<?, ?> executor) {
        if (executor != null) {
            executor.cancel();
        }
    }

    public static boolean isFree(Executor<?, ?> executor) {
        // A null executor counts as free, so callers may start a new one.
        return executor == null || !executor.isExecuting();
    }
}
