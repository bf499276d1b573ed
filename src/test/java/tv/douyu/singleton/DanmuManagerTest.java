/*
 * Drives DanmuManager end to end against a ChatServer on 127.0.0.1. Each client's raw messages are
 * parsed by WebRoomParser into its own queue, and the tests read that queue in order. login sets a
 * manager's parameters, connects it and waits until two loginres messages have arrived. next skips
 * messages of other types and gives null after five seconds without a match, so a missing message
 * fails the test instead of hanging it. The two managers in one room come from getInstance and
 * from the private constructor reached by reflection; stop closes whichever of them exist after
 * each test.
 */
package tv.douyu.singleton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.evmeto.lib.xdanmuku.x.JniDanmu;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.douyu.model.bean.WebRoom.DonateRes;
import tv.douyu.model.bean.WebRoom.Rank;
import tv.douyu.model.bean.WebRoom.WebRoom;
import tv.douyu.server.chat.ChatServer;
import tv.douyu.util.WebRoomParser;

@RunWith(RobolectricTestRunner.class)
public class DanmuManagerTest {
    /**
     * Each test sets first before anything that can throw, so stop can call it without a null
     * check; only the chat test sets second.
     */
    private DanmuManager first, second;

    /** Logs a manager into a room as username and waits for both loginres; returns its message queue. */
    private static LinkedBlockingQueue<WebRoom> login(DanmuManager manager, String username, String roomId) throws Exception {
        LinkedBlockingQueue<WebRoom> queue = new LinkedBlockingQueue<>();
        manager.setInfoListener((flag, msg) -> queue.add(WebRoomParser.parseWebRoom(msg)));
        manager.setParameters(1, 0, 100, "dev-" + username, username, "", roomId, "", "", "", "0", "");
        manager.start("127.0.0.1", ChatServer.start(), 0);
        // Only the first loginres is checked, for roomgroup 1. The second is consumed here so that
        // later next calls start after the login exchange.
        assertEquals(1, next(queue, "loginres").getInt("roomgroup"));
        next(queue, "loginres");
        return queue;
    }

    /** The next message of this type, skipping others. */
    private static WebRoom next(LinkedBlockingQueue<WebRoom> queue, String type) throws InterruptedException {
        while (true) {
            // A poll that times out gives null, and next returns it at once. A caller that reads a
            // field from it then fails with a NullPointerException rather than waiting forever.
            WebRoom webRoom = queue.poll(5, TimeUnit.SECONDS);
            if (webRoom == null || type.equals(webRoom.get("type"))) {
                return webRoom;
            }
        }
    }

    private static DanmuManager another() throws Exception {
        // The constructor taking a Context is not public. Calling it with a null Context gives a
        // manager separate from the singleton, so two clients can share one process.
        Constructor<DanmuManager> c = DanmuManager.class.getDeclaredConstructor(Context.class);
        c.setAccessible(true);
        return c.newInstance((Context) null);
    }

    @After
    public void stop() {
        first.stop();
        if (second != null) {
            second.stop();
        }
    }

    @Test
    public void twoClientsInARoomSeeEachOthersChatAndCooldownRefusesEarlySend() throws Exception {
        first = DanmuManager.getInstance();
        second = another();
        LinkedBlockingQueue<WebRoom> a = login(first, "chat_alice", "77"), b = login(second, "chat_bob", "77");

        // Alice logged in first, so she sees Bob's uenter. Bob's keeplive then counts both users,
        // and his chatres reports len 50 before anyone sends.
        assertEquals("chat_bob", next(a, "uenter").get("nn"));
        assertEquals(2, next(b, "keeplive").getInt("uc"));
        assertEquals(50, next(b, "chatres").getInt("len"));
        // The text holds "/" and "@S", which the wire format escapes. It has to come back
        // unchanged in txt for Bob, and the sender also gets her own chatmsg.
        first.sendMsg("hi <b>/@S", 3, 0, 0);
        WebRoom res = next(a, "chatres");
        assertEquals(0, res.getInt("res"));
        // A successful send answers res 0 and a cd of 5.
        assertEquals(5, res.getInt("cd"));
        WebRoom chat = next(b, "chatmsg");
        assertEquals("chat_alice", chat.get("nn"));
        assertEquals("hi <b>/@S", chat.get("txt"));
        assertEquals(3, chat.getInt("col"));
        assertEquals("hi <b>/@S", next(a, "chatmsg").get("txt"));

        // Sent straight after the first message, this one is refused with res 290. Bob has not
        // sent anything yet, so his message still reaches Alice.
        first.sendMsg("again", 0, 0, 0);
        assertEquals(290, next(a, "chatres").getInt("res"));
        second.sendMsg("hello", 0, 0, 0);
        assertEquals("hello", next(a, "chatmsg").get("txt"));
    }

    @Test
    public void giftNeedsBallsAndCountsInRankList() throws Exception {
        first = DanmuManager.getInstance();
        LinkedBlockingQueue<WebRoom> q = login(first, "chat_carol", "103");
        // Room 103 starts this user at weight 56000; the donation of 100 below must raise it to
        // 56100.
        assertEquals(56000, next(q, "memberinfores").getInt("weight"));

        // With no balls set, the send fails with error code 283. Setting a balance of 150 lets the
        // same send of 100 go through as a donateres.
        first.sendYuWan("100");
        assertEquals(283, next(q, "error").getInt("code"));
        ChatServer.setBalls("chat_carol", 150);
        first.sendYuWan("100");
        DonateRes res = new DonateRes(next(q, "donateres"));
        assertEquals(56100, res.getDst_weight());
        assertEquals("chat_carol", res.getSui().getNick());

        first.queryRankList("103", 0);
        List<WebRoom> list = WebRoomParser.parseRoomList(next(q, "ranklist"), "list");
        // The rank list holds four entries, with the seeded top entry at 8800 and the new donor
        // last at 100.
        assertEquals(4, list.size());
        Rank top = new Rank(list.get(0)), last = new Rank(list.get(3));
        assertEquals("老观众", top.getNn());
        assertEquals(8800, top.getStr());
        assertEquals("chat_carol", last.getNn());
        assertEquals(100, last.getStr());

        // encodeAuthcode must change the text, and JniDanmu.authcodeDecode with the same key must
        // give it back exactly.
        String code = first.encodeAuthcode("{\"dots\":[1]}", "key");
        assertNotEquals("{\"dots\":[1]}", code);
        assertEquals("{\"dots\":[1]}", JniDanmu.authcodeDecode(code, "key"));
    }
}
