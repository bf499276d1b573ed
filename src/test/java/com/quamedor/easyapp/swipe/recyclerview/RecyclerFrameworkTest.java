/*
 * Tests RecyclerFramework's paging, row binding, click dispatch and failure states under
 * Robolectric, against a JDK HttpServer on a free local port that answers JSON chosen by path and
 * page number. Each test calls start with a path. start builds an activity, registers a holder
 * parser for Row, a list parser and a requestor, then fires the first refresh and waits for it.
 * Requests finish off the main thread, so await sleeps and idles the main looper until
 * onFinishRequest has added enough entries to finished. failPage is shared between the test thread
 * and the server's handler thread.
 */
package com.quamedor.easyapp.swipe.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quamedor.easyapp.R;
import com.quamedor.easyapp.misc.requests.RequestBuilder;
import com.quamedor.easyapp.parsers.IListParser;
import com.quamedor.easyapp.parsers.Parser;
import com.quamedor.easyapp.swipe.parsers.ListResult;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecyclerFrameworkTest {
    /**
     * Filled by Parser.parseList from the "name" key of each element of the answer's data array.
     */
    public static class Row {
        public String name;
    }

    static class RowHolder extends RecyclerHolder {
        RowHolder(View view) {
            super(view);
        }

        /**
         * itemView is the root of android.R.layout.simple_list_item_1, which is a TextView, so the
         * cast holds; an item that is not a Row would throw ClassCastException.
         */
        @Override
        public void setItem(Object item) {
            ((TextView) itemView).setText(((Row) item).name);
        }
    }

    private HttpServer server;
    private String base;
    /**
     * One "flag:count" entry per onFinishRequest call, in call order, so a whole run can be
     * compared through toString, e.g. [0:2, 0:4, 0:4].
     */
    private final List<String> finished = new ArrayList<>();
    private final List<Object> clicked = new ArrayList<>();
    private RecyclerFramework framework;
    /**
     * Page whose next request answers HTTP 500; zero means none, since pages start at 1.
     */
    private volatile int failPage;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which base then reads back from the bound
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Two rows on each of pages 1 and 2, none after; /broken fails, and so does the first request
        // for failPage; /refused answers an error without data.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getQuery();
            // Everything after the first '=' of the query is the page, so the query must carry
            // only page=N; page=2 gives 2.
            int page = Integer.parseInt(query.substring(query.indexOf('=') + 1));
            // Page 3 or later gets an empty data array, which is what stops paging; /refused
            // answers error 1 with no data on any page.
            String json = path.equals("/refused") ? "{\"error\":1}" : page > 2 ? "{\"error\":0,\"data\":[]}"
                    : "{\"error\":0,\"data\":[{\"name\":\"r" + page + "a\"},{\"name\":\"r" + page + "b\"}]}";
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            // The body is written even with status 500, so a failure here is decided by the status
            // code alone.
            boolean fail = path.equals("/broken") || page == failPage;
            // failPage clears itself on its first hit, so a second request for the same page
            // succeeds: with failPage 2, the first page-2 request gets 500 and the next gets 200.
            failPage = page == failPage ? 0 : failPage;
            exchange.sendResponseHeaders(fail ? 500 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // base ends with a slash, and the requestor adds the test's path to it.
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void start(final String path) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.framework_swipe_recycler);
        framework = new RecyclerFramework(activity);
        framework.registerHolderParser(Row.class, new IHolderParser() {
            @NonNull
            @Override
            public RecyclerHolder createItemHolder(View itemView) {
                return new RowHolder(itemView);
            }

            @Override
            public int getItemLayoutId() {
                return android.R.layout.simple_list_item_1;
            }

            @Override
            public void onBindItem(RecyclerHolder holder, Object item) {
            }

            @Override
            public void onItemViewClick(RecyclerHolder holder, Object item) {
                clicked.add(item);
            }
        });
        framework.setListParser(new IListParser<Row>() {
            @NonNull
            @Override
            public ListResult<Row> parse(String s) {
                return Parser.parseList(s, Row.class, "error", "data", "data");
            }
        });
        framework.setDataRequestor(new IRecyclerRequestor() {
            @Override
            public Object onRequestData(int page) {
                // Every page request goes to base plus the path given to start, with page=N as its
                // query.
                return new RequestBuilder("rows").setUrl(base, path).addQuery("page", page);
            }

            @Override
            public void onFinishRequest(int flag, int count) {
                finished.add(flag + ":" + count);
            }
        });
        framework.attachAdapter();
        // Loads page 1; await(1) returns once its finish is recorded, or after about five seconds.
        framework.onRefresh();
        await(1);
    }

    private void await(int finishes) {
        // At most 500 rounds of 10 ms. On timeout it returns quietly, and the asserts that follow
        // fail instead.
        for (int i = 0; i < 500 && finished.size() < finishes; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Runs callbacks posted to the main thread, where the framework reports the finished
            // request.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void pagesUntilAnEmptyPageAndBindsRowsThroughTheirParser() {
        start("rows");
        framework.loadMore();
        await(2);
        framework.loadMore();
        await(3);
        framework.loadMore();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[0:2, 0:4, 0:4]", finished.toString());
        assertEquals(3, framework.getCurrentPage());
        RecyclerView recycler = (RecyclerView) ((Activity) framework.getContext()).findViewById(R.id.swipe_recycler);
        // Measuring and laying out make the RecyclerView create child views; child 3 is the second
        // row of page 2.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 800);
        assertEquals("r1a", ((TextView) recycler.getChildAt(0)).getText().toString());
        recycler.getChildAt(3).performClick();
        assertEquals("r2b", ((Row) clicked.get(0)).name);
    }

    @Test
    public void aFailedNextPageLoadsAgainOnTheNextScroll() {
        // Page 2 fails once, so the second finish is -1 with the 2 rows of page 1; the next
        // loadMore asks for page 2 again and brings the count to 4.
        failPage = 2;
        start("rows");
        framework.loadMore();
        await(2);
        framework.loadMore();
        await(3);

        assertEquals("-1:2", finished.get(1));
        assertEquals(4, framework.getItemCount());
    }

    @Test
    public void anErrorAnswerWithoutDataEndsTheLoadWithItsFlag() {
        // /refused answers HTTP 200 with error 1, so the finish flag is that error value and the
        // count 0, and the empty view is shown.
        start("refused");
        TextView empty = (TextView) ((Activity) framework.getContext()).findViewById(R.id.swipe_empty);

        assertEquals("[1:0]", finished.toString());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void failedRequestShowsTheRetryStateWhichRefreshes() {
        // /broken answers 500 on every request, so the finish flag is -1. Clicking the empty view
        // starts a new request, which also fails and adds a second entry.
        start("broken");
        TextView empty = (TextView) ((Activity) framework.getContext()).findViewById(R.id.swipe_empty);

        assertEquals("[-1:0]", finished.toString());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("加载失败，点击重试", empty.getText().toString());
        assertTrue(empty.performClick());
        await(2);
        assertEquals(2, finished.size());
    }
}
