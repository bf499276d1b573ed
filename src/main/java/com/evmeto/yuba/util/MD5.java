/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 lowercase hex characters.
 */
package com.evmeto.yuba.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * 小写十六进制的 MD5
     */
    public static String getMD5Code(String str) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            // Masking with 0xff gives 0 to 255, so each byte prints as two digits from 00 to ff.
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Missing MD5 support becomes an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
