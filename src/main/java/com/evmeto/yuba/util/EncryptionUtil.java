/*
 * Signs a request as an MD5 of "METHOD&path&k1=v1&k2=v2&time", with the method upper-cased.
 */
package com.evmeto.yuba.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * 接口签名(auth 请求头): 对 方法、路径、按键排序的参数 与 时间戳 做 MD5
 */
public class EncryptionUtil {

    public static String getEncryptionString(String path, Map<String, String> params, String time, String method) {
        StringBuilder sb = new StringBuilder();
        sb.append(method == null ? "" : method.toUpperCase()).append('&').append(path).append('&');
        if (params != null) {
            boolean first = true;
            // The TreeMap sorts by key, so insertion order does not change the signature, and null
            // values become empty. With no params the string is "PUT&path&&time".
            for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
                if (!first) sb.append('&');
                first = false;
                sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
            }
        }
        sb.append('&').append(time);
        return MD5.getMD5Code(sb.toString());
    }
}
