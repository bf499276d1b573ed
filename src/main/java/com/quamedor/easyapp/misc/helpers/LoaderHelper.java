/*
 * Hands out a new BinaryExecutor or StringExecutor on every call; nothing is cached or shared
 * between callers.
 */
package com.quamedor.easyapp.misc.helpers;

import com.quamedor.easyapp.misc.requests.executors.BinaryExecutor;
import com.quamedor.easyapp.misc.requests.executors.StringExecutor;

public class LoaderHelper {
    public static BinaryExecutor makeBinaryExecutor() {
        return new BinaryExecutor();
    }

    public static StringExecutor makeStringExecutor() {
        return new StringExecutor();
    }
}
