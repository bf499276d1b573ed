/*
 * Treats a missing executor, or one not currently running a request, as free to use.
 */
package com.quamedor.easyapp.requests;

import com.quamedor.easyapp.misc.requests.executors.Executor;

public class ExecutorUtil {
    public static boolean isFree(Executor<?, ?> executor) {
        return executor == null || !executor.isExecuting();
    }
}
