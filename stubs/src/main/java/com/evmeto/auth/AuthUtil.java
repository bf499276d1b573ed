package com.evmeto.auth;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the native request signer behind the messaging API's "dy-sign" header (not served by any registry).
 * Signs "path|client|time|method|project|release|k1=v1&k2=v2..." (parameters sorted by key) with HMAC-style
 * SHA-256 over a per-project secret; the stand-in server checks it with the same scheme.
 */
public class AuthUtil {

    private static final AuthUtil INSTANCE = new AuthUtil();

    public static AuthUtil getInstance() {
        return INSTANCE;
    }

    public String makeUrls(String path, String client, String time, String method, String[] keys, String[] values,
                           String project, boolean isRelease) {
        Map<String, String> params = new TreeMap<>();
        for (int i = 0; keys != null && i < keys.length; i++) {
            params.put(keys[i], values[i] == null ? "" : values[i]);
        }
        StringBuilder sb = new StringBuilder().append(path).append('|').append(client).append('|').append(time)
                .append('|').append(method).append('|').append(project).append('|').append(isRelease ? 1 : 0).append('|');
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        return sha256(secret(project) + sha256(sb.toString()));
    }

    private static String secret(String project) {
        return "dy-sign:" + project;
    }

    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
