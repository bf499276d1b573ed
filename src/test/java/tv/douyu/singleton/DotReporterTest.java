/*
 * Runs DotReporter against an ApiServer on a local port, found through the douyu.api.base system
 * property, which stop restores after each test. Each batch the server receives is read back
 * through getDots and decoded by authcodeDecode into a JSON array of dots. The reporter handles
 * the server's answers on the main looper. For that reason await idles the looper in 10 ms steps
 * until the server holds the wanted number of batches, or about three seconds pass. The reporter
 * is one shared instance, so start first flushes whatever earlier tests left; that flush is batch
 * 0, and each test's own batches begin at index 1.
 */
package tv.douyu.singleton;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.evmeto.lib.xdanmuku.x.JniDanmu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.douyu.server.ApiServer;

/** Analytics dots go to the dot counter in batches of ten, or at once when one is required. */
@RunWith(RobolectricTestRunner.class)
public class DotReporterTest {
    private ApiServer server;
    private String base;
    private final DotReporter reporter = DotReporter.getInstance();

    @Before
    public void start() throws Exception {
        server = ApiServer.start(0);
        base = System.getProperty("douyu.api.base");
        System.setProperty("douyu.api.base", server.getBaseUrl());
        // send what earlier tests left, and let its answer (which empties the list) arrive
        reporter.addDot(null, true);
        await(1);
        // Fifty rounds of idling, about half a second, let the flush's answer reach the main
        // looper before the test starts adding dots.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @After
    public void stop() {
        server.stop();
        System.setProperty("douyu.api.base", base);
    }

    private void await(int batches) throws InterruptedException {
        // Up to 300 rounds of 10 ms. The loop ends early once the count is reached, but it never
        // fails by itself; the asserts that follow catch a batch that did not arrive.
        for (int i = 0; i < 300 && server.getDots().size() < batches; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle after the last batch arrives, so its answer is handled before the caller
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JSONArray batch(int index) {
        return JSON.parseArray(JniDanmu.authcodeDecode(server.getDots().get(index), "YOUR_AUTHCODE_KEY"));
    }

    @Test
    public void tenDotsGoAsOneEncodedBatchAndARequiredOneGoesAtOnce() throws Exception {
        for (int i = 0; i < 10; i++) {
            reporter.addDotBuilder(new DotReporter.DotBuilder().setPage("page_home").setAction("click_" + i));
            // Nine dots have been added at this point. After waiting, only the flush batch is on
            // the server, so fewer than ten dots are not sent on their own.
            if (i == 8) {
                await(2);
                assertEquals(1, server.getDots().size());
            }
        }
        await(2);
        assertEquals(10, batch(1).size());
        // The order of the dots is kept: the tenth one, with action click_9, is at index 9 under
        // the key ac.
        assertEquals("click_9", batch(1).getJSONObject(9).getString("ac"));

        // Passing true sends this dot at once as a batch of one, and its page appears under pc.
        reporter.addDotBuilder(new DotReporter.DotBuilder().setPage("com_module").setAction("endup_quit"), true);
        await(3);
        assertEquals(1, batch(2).size());
        assertEquals("com_module", batch(2).getJSONObject(0).getString("pc"));

        // logEvent only queues its dot; the forced flush sends it, and its third argument shows up
        // under up in the last dot of that batch.
        reporter.logEvent("click_room", "page_live", "s1");
        reporter.addDot(null, true);
        await(4);
        assertEquals("s1", batch(3).getJSONObject(batch(3).size() - 1).getString("up"));
    }

    @Test
    public void aDotAddedWhileABatchIsOnItsWayIsKept() throws Exception {
        reporter.addDotBuilder(new DotReporter.DotBuilder().setPage("page_home").setAction("open"), true);
        // This loop does not idle the looper. The batch reaches the server, but the reporter has
        // not yet handled the answer when the late dot is added.
        for (int i = 0; i < 300 && server.getDots().size() < 2; i++) {
            Thread.sleep(10); // the batch reaches the server; its answer waits on the main looper
        }
        // This dot is added after the batch was sent but before the answer is handled. The answer
        // must not drop it, since the forced flush below has to carry exactly this one dot.
        reporter.addDotBuilder(new DotReporter.DotBuilder().setPage("page_home").setAction("late"));
        await(2);
        reporter.addDot(null, true);
        await(3);
        assertEquals(1, batch(2).size());
        assertEquals("late", batch(2).getJSONObject(0).getString("ac"));
    }

    @Test
    public void dotsAddedWhileTenAreOnTheirWayWaitForTheirAnswer() throws Exception {
        for (int i = 0; i < 10; i++) {
            reporter.addDotBuilder(new DotReporter.DotBuilder().setPage("page_home").setAction("click_" + i));
        }
        for (int i = 0; i < 300 && server.getDots().size() < 2; i++) {
            Thread.sleep(10); // the ten reach the server; their answer waits on the main looper
        }
        reporter.addDotBuilder(new DotReporter.DotBuilder().setPage("page_home").setAction("late"));
        // Idling here handles the answer to the ten. A single late dot does not make a third
        // batch, so the server still holds two.
        await(3);
        assertEquals(2, server.getDots().size());
        reporter.addDot(null, true);
        await(3);
        assertEquals(1, batch(2).size());
        assertEquals("late", batch(2).getJSONObject(0).getString("ac"));
    }
}
