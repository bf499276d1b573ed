/*
 * Robolectric tests send requests built with RequestBuilder through a StringExecutor from
 * LoaderHelper to a local HttpServer that echoes each request back. The reply joins the method,
 * the URI with its query, the body and the aid header with single spaces, so each expected string
 * shows how queries, form bodies and headers were encoded. The run helper waits for the callback
 * by idling the main looper, then checks that the executor is idle and free. A 404 status and a
 * stopped server must both end in onFailure.
 */
package com.quamedor.easyapp.misc.requests.executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quamedor.easyapp.misc.helpers.LoaderHelper;
import com.quamedor.easyapp.misc.requests.ExecutorUtil;
import com.quamedor.easyapp.misc.requests.IRequestCallback;
import com.quamedor.easyapp.misc.requests.RequestBuilder;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringExecutorTest {
    private HttpServer server;
    private String     base;
    private String     outcome;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers with what it received; /missing answers 404.
        server.createContext("/", exchange -> {
            // Reads the whole request body; an empty body leaves two spaces in a row in the reply.
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            }
            String uri = exchange.getRequestURI().toString();
            // A missing aid header appears in the reply as the word null.
            byte[] reply = (exchange.getRequestMethod() + " " + uri + " " + body.toString("UTF-8") + " "
                    + exchange.getRequestHeaders().getFirst("aid")).getBytes(StandardCharsets.UTF_8);
            // Any path starting with /missing gets 404; every other path gets 200.
            exchange.sendResponseHeaders(uri.startsWith("/missing") ? 404 : 200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String run(RequestBuilder request) throws InterruptedException {
        StringExecutor executor = LoaderHelper.makeStringExecutor();
        // outcome is reset so that a result left over from an earlier run is not taken for this
        // one.
        outcome = null;
        executor.request(request).requestCallback(new IRequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                outcome = data;
            }

            @Override
            public void onFailure() {
                outcome = "failure";
            }
        }).execute(null);
        // Polls up to 500 times at 10 ms, about five seconds, idling the main looper so the
        // callback can run.
        for (int i = 0; i < 500 && outcome == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Whether the call succeeded or failed, the executor must no longer be executing and must
        // count as free.
        assertFalse(executor.isExecuting());
        assertEquals(true, ExecutorUtil.isFree(executor));
        return outcome;
    }

    @Test
    public void getsAndPostsWithQueryBodyAndHeaders() throws Exception {
        // Queries are appended in order, and the space in a b is encoded as +. GET has no body and
        // no aid header, which gives two spaces and null.
        assertEquals("GET /live/1?limit=20&name=a+b  null", run(new RequestBuilder("live").setUrl(base, "live/1")
                .addQuery("limit", 20).addQuery("name", "a b")));
        // The y query is appended with & after the x=1 already in the URL. The body is
        // form-encoded with 中 as its UTF-8 bytes %E4%B8%AD, and the aid header comes through.
        assertEquals("POST /login?x=1&y=2 user=%E4%B8%AD&v=2 android1", run(new RequestBuilder("login")
                .setUrl(base, "login?x=1").addQuery("y", 2).addBody("user", "中").addBody("v", 2)
                .addHeader("aid", "android1")));
    }

    @Test
    public void errorStatusAndUnreachableHostFail() throws Exception {
        assertEquals("failure", run(new RequestBuilder("missing").setUrl(base, "missing")));
        // Once the server is stopped the same port refuses connections, so the second request must
        // fail as well.
        server.stop(0);
        assertEquals("failure", run(new RequestBuilder("gone").setUrl(base, "live")));
    }
}
