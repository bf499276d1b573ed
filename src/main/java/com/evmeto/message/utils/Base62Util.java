package com.evmeto.message.utils;

/**
 * Numeric uid to its Base62 form (0-9, a-z, A-Z), the form the messaging API uses for uids.
 */
public class Base62Util {

    private static final String DIGITS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public static String encode(int value) {
        long v = value & 0xffffffffL;
        StringBuilder sb = new StringBuilder();
        do {
            sb.append(DIGITS.charAt((int) (v % 62)));
            v /= 62;
        } while (v > 0);
        return sb.reverse().toString();
    }
}
