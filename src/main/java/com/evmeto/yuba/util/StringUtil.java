/*
 * String helpers: an emptiness test, a filter that removes unpaired surrogates, and an emoticon
 * file-name formatter.
 */
package com.evmeto.yuba.util;

public class StringUtil {

    /**
     * No trimming is done, so " " is not empty.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * 去掉不能用 UTF-8 编码的字符(落单的代理项)
     */
    public static String converUTF8(String s) {
        if (s == null) return "";
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A high surrogate followed by a low one is kept as a pair, and the index skips both.
            // Any other surrogate is dropped, e.g. "a" plus a lone high surrogate becomes "a".
            if (Character.isHighSurrogate(c) && i + 1 < s.length() && Character.isLowSurrogate(s.charAt(i + 1))) {
                sb.append(c).append(s.charAt(++i));
            } else if (!Character.isSurrogate(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 表情序号 n 的资源名, 例如 1 -> "10001.png"(assets/emoticons/ 下)
     */
    public static String formatEmoji(short n) {
        // Pads to four digits after a leading 1: 123 gives "10123.png", and 12345 gives
        // "112345.png".
        return String.format("1%04d.png", n);
    }
}
