package com.evmeto.lib.http;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the native request signer that this Java class fronts (it has no library here).
 * Its own scheme, in plain Java, which the stand-in API server checks with {@link #sign}:
 * <ul>
 * <li>sign(form, pairs) = hex MD5 of form + "\n" + the pairs sorted by key as k=v joined by "&"
 * + "\n" + {@link #KEY};</li>
 * <li>V1 {@link #makeUrl}: the path followed by the query, URL-encoded in the order given, and
 * auth = sign("v1", query and body);</li>
 * <li>V2 {@link #newmakeUrl}: sign("v2", query and body) alone; the caller sends it as a header;</li>
 * <li>video {@link #getVideoAuth}: {device, cptl, csign} with device = MD5(uuid), cptl = the first
 * 16 hex digits of MD5(uuid + "|" + time) and csign = MD5(roomId|time|cptl|KEY).</li>
 * </ul>
 * The two trailing ints of makeUrl/newmakeUrl select the native library's mode; this stand-in has
 * one mode and ignores them.
 */
public class MakeUrlClient {
    public static final String KEY = "stand-in-sign-key";
    private static MakeUrlClient instance;

    public static synchronized MakeUrlClient getInstance() {
        if (instance == null) {
            instance = new MakeUrlClient();
        }
        return instance;
    }

    public String makeUrl(Context context, String path, String[] keys, String[] values, String[] bodyKeys, String[] bodyValues, int mode, int flag) {
        StringBuilder url = new StringBuilder(path);

        for (int i = 0; i < keys.length; i++) {
            url.append(encode(keys[i])).append('=').append(encode(values[i])).append('&');
        }
        return url.append("auth=").append(sign("v1", pairs(keys, values, bodyKeys, bodyValues))).toString();
    }

    public String newmakeUrl(Context context, String path, String[] keys, String[] values, String[] bodyKeys, String[] bodyValues, int mode, int flag) {
        return sign("v2", pairs(keys, values, bodyKeys, bodyValues));
    }

    public String[] getVideoAuth(Context context, int roomId, long time, String uuid) {
        String cptl = md5(uuid + "|" + time).substring(0, 16);

        return new String[]{md5(uuid), cptl, md5(roomId + "|" + time + "|" + cptl + "|" + KEY)};
    }

    public static String sign(String form, Map<String, String> pairs) {
        StringBuilder text = new StringBuilder(form).append('\n');

        for (Map.Entry<String, String> pair : new TreeMap<>(pairs).entrySet()) {
            text.append(pair.getKey()).append('=').append(pair.getValue()).append('&');
        }
        return md5(text.append('\n').append(KEY).toString());
    }

    private static Map<String, String> pairs(String[] keys, String[] values, String[] bodyKeys, String[] bodyValues) {
        Map<String, String> pairs = new TreeMap<>();

        for (int i = 0; i < keys.length; i++) {
            pairs.put(keys[i], values[i]);
        }
        for (int i = 0; bodyKeys != null && i < bodyKeys.length; i++) {
            pairs.put(bodyKeys[i], bodyValues[i]);
        }
        return pairs;
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();

            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
