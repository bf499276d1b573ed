package com.quamedor.easyapp.misc.helpers;

/**
 * Exit on a second back press within two seconds of the first.
 */
public class ExitHelper {
    private static final long INTERVAL = 2000;
    private static long lastPress;

    public static boolean shouldExit() {
        long now = System.currentTimeMillis();
        boolean exit = now - lastPress < INTERVAL;

        lastPress = exit ? 0 : now;

        return exit;
    }
}
