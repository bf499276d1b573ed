package com.quamedor.easyapp.misc.requests;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Describes one HTTP request: base url, path, headers, query and body. A request with a body is
 * sent as a form POST, any other as a GET. Values are kept as strings in insertion order.
 */
public class RequestBuilder {
    private final String              tag;
    private       String              baseUrl = "";
    private       String              path    = "";
    private final Map<String, String> header  = new LinkedHashMap<>();
    private final Map<String, String> query   = new LinkedHashMap<>();
    private final Map<String, String> body    = new LinkedHashMap<>();

    public RequestBuilder(String tag) {
        this.tag = tag;
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    public RequestBuilder addBody(String key, Object value) {
        body.put(key, text(value));

        return this;
    }

    public RequestBuilder addHeader(String key, Object value) {
        header.put(key, text(value));

        return this;
    }

    public RequestBuilder addQuery(String key, Object value) {
        query.put(key, text(value));

        return this;
    }

    public void clearQuery() {
        query.clear();
    }

    public Map<String, String> getBody() {
        return body;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public String getPath() {
        return path;
    }

    /**
     * The live query map: entries put into it are sent with the request.
     */
    public Map<String, String> getQuery() {
        return query;
    }

    public String getTag() {
        return tag;
    }

    /**
     * The full address: base url, path and the url-encoded query (appended with '&' when the path
     * already carries one).
     */
    public String getUrl() {
        StringBuilder url = new StringBuilder(baseUrl).append(path);
        char separator = path.contains("?") ? '&' : '?';

        for (Map.Entry<String, String> entry : query.entrySet()) {
            url.append(separator).append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            separator = '&';
        }

        return url.toString();
    }

    public boolean isPost() {
        return !body.isEmpty();
    }

    public RequestBuilder setPath(String path) {
        this.path = path == null ? "" : path;

        return this;
    }

    public RequestBuilder setUrl(String url) {
        return setUrl(url, "");
    }

    public RequestBuilder setUrl(String baseUrl, String path) {
        this.baseUrl = baseUrl == null ? "" : baseUrl;

        return setPath(path);
    }

    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
