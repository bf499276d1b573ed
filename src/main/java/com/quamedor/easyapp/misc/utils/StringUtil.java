package com.quamedor.easyapp.misc.utils;

import android.text.Html;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class StringUtil {
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Turns the HTML entities of server text (&amp;amp; and the like) back into plain characters.
     */
    public static String escape(String text) {
        return text == null ? "" : Html.fromHtml(text).toString();
    }

    /**
     * Counts of ten thousand and more are shown in units of 万 with one decimal.
     */
    public static String indentNumber(int number) {
        return number < 10000 ? String.valueOf(number) : String.format(Locale.US, "%.1f万", number / 10000f);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String toMD5(String text) {
        try {
            StringBuilder builder = new StringBuilder();

            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                builder.append(String.format("%02x", b & 0xff));
            }

            return builder.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
