/*
 * Drives DanmakuClient against a ChatServer on a local socket, or against a port known to be
 * closed, and records selected callbacks as strings in a shared list. The test subclass forwards
 * connection, send, danmaku, toast and failure callbacks into that list, and await polls the list
 * while running the main looper. One test checks that chat text comes back escaped and that a
 * second send within the cooldown only produces a toast. The other checks the retry notice and the
 * failure report for a server that cannot be reached.
 */
package tv.douyu.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quamedor.easyapp.base.application.ApplicationFramework;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.douyu.model.bean.Danmaku;
import tv.douyu.model.bean.FullRoom;
import tv.douyu.model.bean.Server;
import tv.douyu.model.bean.Servers;
import tv.douyu.model.bean.WebRoom.BcBuyDeserve;
import tv.douyu.model.bean.WebRoom.DonateGift;
import tv.douyu.model.bean.WebRoom.DonateRes;
import tv.douyu.model.bean.WebRoom.Rank;
import tv.douyu.server.chat.ChatServer;

/**
 * The plain ApplicationFramework replaces the manifest's Application, so the app's own startup
 * does not run for these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationFramework.class)
public class DanmakuClientTest {
    /**
     * Synchronized because callbacks may append from the client's threads while the test thread
     * reads the list.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private Client client;

    /**
     * Callbacks these tests never assert on are left empty. The rest append a prefixed string,
     * such as "danmaku " plus the content or "toast " plus the message.
     */
    private class Client extends DanmakuClient {
        @Override protected void onStatusChanged(int status) { }
        @Override protected void onBuyDeserve(BcBuyDeserve buyDeserve) { }
        @Override protected void onDanmaku(Danmaku danmaku) { events.add("danmaku " + danmaku.getContent()); }
        @Override protected void onDonateGift(DonateGift donateGift) { }
        @Override protected void onDonateRes(DonateRes donateRes) { }
        @Override protected void onDisconnected() { events.add("disconnected"); }
        @Override protected void onErrorMessage(String msg) { events.add("error " + msg); }
        @Override protected void onMaxLengthChanged(int maxLength) { }
        @Override protected void onFansUpdate(int fansCount, int weight) { }
        @Override protected void onRankList(List<Rank> rankList) { }
        @Override protected void onConnected() { events.add("connected"); }
        @Override protected void onBlockStatus(int status) { }
        @Override protected void onMuteCountdown(int countdown) { }
        @Override protected void onMuteTime(int muteTime) { }
        @Override protected void showServerMessage(String msg) { events.add("toast " + msg); }
        @Override protected void onConnectFailed() { events.add("reconnecting"); }
        @Override protected void onRoomGroupOpened(int roomGroup) { }
        @Override protected void onRoomGroupLimited(int roomGroup) { }
        @Override protected void onSendFailed(int res) { events.add("failed " + res); }
        @Override protected void onSendSuccess() { events.add("sent"); }
        @Override protected void onSpeakLimit(int limit, int userLevel) { }
        @Override protected void onUserCountChanged(int userCount) { }
        @Override protected void onUserEnter(int rg, int pg, String nickname) { }
    }

    /** Runs the main looper until the event arrives or five seconds pass. */
    private void await(String event) throws InterruptedException {
        for (int i = 0; i < 500 && !events.contains(event); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // On failure, the message prints the whole event list, showing which events did arrive.
        assertTrue(events + " lacks " + event, events.contains(event));
    }

    private static FullRoom room(String id, int port) {
        Server server = new Server();
        server.setIp("127.0.0.1");
        server.setPort(port);
        Servers servers = new Servers();
        servers.setDylist(Collections.singletonList(server));
        FullRoom room = new FullRoom();
        room.setRoom_id(id);
        room.setServers(servers);
        return room;
    }

    @After
    public void release() {
        // Both tests assign client before connecting, so it is set by the time this runs after
        // each test.
        client.release();
    }

    @Test
    public void chatReachesTheRoomEscapedAndCooldownHoldsTheNextSend() throws Exception {
        client = new Client();
        client.connect(room("91", ChatServer.start()));
        await("connected");
        assertTrue(client.isConnected());

        client.sendChatMessage("a<b>", 1, 0);
        await("sent");
        // The echoed danmaku carries a<b> with its angle brackets turned into HTML entities.
        await("danmaku a&lt;b&gt;");
        client.sendChatMessage("again", 1, 0);
        // A second send right after the first yields the server's countdown message as a toast;
        // the next line checks that no danmaku for it arrived.
        await("toast 您的发言计时还剩5秒");
        assertFalse(events.contains("danmaku again"));
    }

    @Test
    public void lostServerIsRetriedThenReported() throws Exception {
        client = new Client();
        // Binding port 0 and then closing leaves a local port with nothing listening, so every
        // connect attempt is refused.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        client.connect(room("92", closed.getLocalPort()));
        // The retry notice must arrive before the final failure toast is awaited.
        await("reconnecting");
        await("toast 弹幕服务器连接失败！");
    }
}
