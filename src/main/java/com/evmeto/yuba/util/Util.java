/*
 * String checks for emoji and for collapsing repeated line breaks.
 */
package com.evmeto.yuba.util;

public class Util {

    /**
     * 是否含有 emoji(基本平面外的字符或杂项符号区)
     */
    public static boolean includeEmoji(String s) {
        if (s == null) return false;
        // The loop steps by code point, so a surrogate pair counts once.
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            if (cp > 0xFFFF || (cp >= 0x2600 && cp <= 0x27BF)) return true;
            i += Character.charCount(cp);
        }
        return false;
    }

    /**
     * 合并连续的换行并去掉首尾空白
     */
    public static String replaceWrap(String s) {
        // "a\n\n\r\nb " becomes "a\nb"; null gives "".
        return s == null ? "" : s.replaceAll("(\r?\n){2,}", "\n").trim();
    }
}
