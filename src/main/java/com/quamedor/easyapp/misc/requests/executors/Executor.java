/*
 * Sends the HTTP request a RequestBuilder describes on a shared background pool, turns the
 * response body into T with the subclass's convert, and posts the outcome to the callback on the
 * main looper. The chained request, requestCallback and upload methods set fields; execute copies
 * them, cancels the running request and submits load. load picks multipart, form POST or GET,
 * checks the status and reads the body with readAll. Each cancel bumps a generation counter, and a
 * posted result from an older generation is dropped instead of delivered.
 */
package com.quamedor.easyapp.misc.requests.executors;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quamedor.easyapp.misc.requests.IRequestCallback;
import com.quamedor.easyapp.misc.requests.RequestBuilder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs one HTTP request at a time on a background thread and reports the answer to its callback
 * on the main thread. A 2xx answer is a success; any other status or an I/O error is a failure.
 * Executing again or cancelling drops the answer of the request still running.
 */
public abstract class Executor<T, E extends Executor<T, E>> {
    /**
     * One cached pool serves every executor, making or reusing a thread per submitted request, so
     * separate executors do not wait on each other.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private RequestBuilder      requestBuilder;
    private IRequestCallback<T> requestCallback;
    private String              uploadName;
    private String              uploadMime;
    private File                uploadFile;
    private Future<?>           task;
    /**
     * Incremented by each cancel; a finished request calls back only while this still equals the
     * value it captured at submission.
     */
    private int                 generation;
    /**
     * True from execute until the matching result is posted or cancel runs; ExecutorUtil.isFree
     * reads it.
     */
    private boolean             executing;

    @SuppressWarnings("unchecked")
    private E self() {
        // This unchecked cast holds while a subclass names itself as E, as BinaryExecutor and
        // StringExecutor do, so chained setters return the concrete type.
        return (E) this;
    }

    /**
     * Runs on the pool thread with the whole body; a RuntimeException thrown here ends in
     * onFailure.
     */
    protected abstract T convert(byte[] data);

    public void cancel() {
        generation++;
        executing = false;
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    public void execute(Context context) {
        // Copied before cancel and submission, so later calls to request, requestCallback or
        // upload do not change the request in flight.
        final RequestBuilder request = requestBuilder;
        final IRequestCallback<T> callback = requestCallback;
        final String name = uploadName, mime = uploadMime;
        final File file = uploadFile;
        final Handler handler = new Handler(Looper.getMainLooper());
        final int current;

        // Example: the first call takes generation from 0 to 1, so current is 1. A second execute
        // bumps it to 2, so the first request's posted block sees 1 != 2 and returns without
        // calling back.
        cancel();
        current = generation;
        // An upload applies to this execute only; the next one sends a plain form or GET unless
        // upload is called again.
        uploadFile = null;
        executing = true;
        task = POOL.submit(() -> {
            T result = null;
            boolean success = false;

            try {
                result = convert(load(request, name, mime, file));
                success = true;
            } catch (IOException | RuntimeException e) {
            }
            final T data = result;
            final boolean ok = success;

            handler.post(() -> {
                if (current != generation) {
                    return;
                }
                // Cleared before the callback runs, so isExecuting already reads false inside
                // onSuccess or onFailure.
                executing = false;
                task = null;
                if (callback != null) {
                    if (ok) {
                        callback.onSuccess(data);
                    } else {
                        callback.onFailure();
                    }
                }
            });
        });
    }

    public RequestBuilder getRequestBuilder() {
        return requestBuilder;
    }

    public boolean isExecuting() {
        return executing;
    }

    public E request(RequestBuilder requestBuilder) {
        this.requestBuilder = requestBuilder;

        return self();
    }

    public E requestCallback(IRequestCallback<T> requestCallback) {
        this.requestCallback = requestCallback;

        return self();
    }

    /**
     * Sends the next request as multipart/form-data: the body fields, then the file under name.
     */
    public E upload(String name, String mime, File file) {
        uploadName = name;
        uploadMime = mime;
        uploadFile = file;

        return self();
    }

    /**
     * Blocks on the pool thread and uses a 15 s connect timeout and a 30 s read timeout. It writes
     * multipart when a file is given, a url-encoded form when the builder has body fields, and
     * otherwise no body, which keeps the default GET. Any status outside 200 to 299 throws.
     */
    private static byte[] load(RequestBuilder request, String name, String mime, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();

        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            for (Map.Entry<String, String> entry : request.getHeader().entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
            if (file != null) {
                writeMultipart(connection, request.getBody(), name, mime, file);
            } else if (request.isPost()) {
                StringBuilder form = new StringBuilder();

                for (Map.Entry<String, String> entry : request.getBody().entrySet()) {
                    form.append(form.length() == 0 ? "" : "&").append(RequestBuilder.encode(entry.getKey())).append('=')
                        .append(RequestBuilder.encode(entry.getValue()));
                }
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                // A Content-Type set from the builder's headers in the loop above is kept; only
                // without one is the UTF-8 form type set.
                if (!request.getHeader().containsKey("Content-Type")) {
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes("UTF-8"));
                }
            }
            int code = connection.getResponseCode();

            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                return readAll(in);
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Each body field becomes a text part. The file is then read fully into memory and written as
     * the last part, closed by the boundary and two dashes. The random boundary replaces any
     * Content-Type set from the builder's headers.
     */
    private static void writeMultipart(HttpURLConnection connection, Map<String, String> body, String name, String mime, File file) throws IOException {
        String boundary = UUID.randomUUID().toString();

        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (DataOutputStream out = new DataOutputStream(connection.getOutputStream())) {
            for (Map.Entry<String, String> entry : body.entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
                        + entry.getValue() + "\r\n").getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName()
                    + "\"\r\nContent-Type: " + mime + "\r\n\r\n").getBytes("UTF-8"));
            try (InputStream in = new FileInputStream(file)) {
                out.write(readAll(in));
            }
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;

        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }

        return out.toByteArray();
    }
}
