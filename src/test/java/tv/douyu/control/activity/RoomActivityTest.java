/*
 * Drives the live room activity under Robolectric against a local API server and chat server,
 * which the test Application starts and publishes as system properties before the app's own
 * startup runs. Each test is signed in through the real request path first. It then opens a room
 * with open, which returns only once the room info, the player and the chat login are all in
 * place. From there it acts through clicks, fragment messages or a second chat client, and waitFor
 * pumps the main looper until the expected state appears. Private state such as chat lines, flying
 * texts and the connection is read by reflection through field, and close tears everything down
 * after each test.
 */
package tv.douyu.control.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hpplay.link.device.Device;
import com.hpplay.link.receiver.CastReceiver;
import com.quamedor.easyapp.base.application.ApplicationFramework;
import com.quamedor.easyapp.misc.helpers.ConnectionHelper;
import com.quamedor.easyapp.misc.helpers.LoaderHelper;
import com.quamedor.easyapp.misc.requests.IRequestCallback;
import com.quamedor.easyapp.misc.requests.RequestBuilder;
import com.quamedor.easyapp.parsers.Parser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import tv.douyu.R;
import tv.douyu.api.ApiRequests;
import tv.douyu.core.DanmakuClient;
import tv.douyu.model.bean.Room;
import tv.douyu.model.bean.SSOToken;
import tv.douyu.model.bean.User;
import tv.douyu.model.bean.WebRoom.WebRoom;
import tv.douyu.server.ApiServer;
import tv.douyu.server.chat.ChatServer;
import tv.douyu.singleton.AccountManager;
import tv.douyu.singleton.DanmuManager;
import tv.douyu.singleton.DouyuTv;
import tv.douyu.util.WebRoomParser;

/** The live room against the API, chat and casting stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RoomActivityTest.App.class)
public class RoomActivityTest {
    /**
     * Starts the API server on port 0, so the system picks a free port, and the chat server, and
     * sets both addresses as properties before super.onCreate so they are in place when the
     * inherited startup runs.
     */
    public static class App extends DouyuTv {
        /**
         * Static so close and the tests reach the server that the latest onCreate started; each
         * new application instance replaces it.
         */
        static ApiServer server;

        @Override
        public void onCreate() {
            try {
                server = ApiServer.start(0);
            } catch (java.io.IOException e) {
                // Wrapped unchecked because onCreate cannot throw IOException; application
                // creation then fails outright.
                throw new IllegalStateException(e);
            }
            System.setProperty("douyu.api.base", server.getBaseUrl());
            // The chat address is the loopback host plus the port that ChatServer.start returns.
            System.setProperty("douyu.chat.address", "127.0.0.1:" + ChatServer.start());
            super.onCreate();
            com.facebook.drawee.backends.pipeline.Fresco.initialize(this);
        }
    }

    /**
     * Null until open runs, and the same holds for other and receiver until a test creates them;
     * close checks each one for null.
     */
    private ActivityController<RoomActivity> controller;
    private RoomActivity room;
    private DanmuManager other;
    private CastReceiver receiver;

    /**
     * Runs before every test as viewer; a test can call signIn again to replace that account with
     * another one.
     */
    @Before
    public void signIn() {
        signIn("viewer");
    }

    private static void signIn(String name) {
        AccountManager accounts = AccountManager.getInstance();
        // The login answer's data object becomes the token; getMyInfo below needs its short token,
        // so these two requests must run in this order.
        SSOToken sso = Parser.parseObject(request(ApiRequests.login(name, "e10adc3949ba59abbe56e057f20f883e")), SSOToken.class, "data");
        accounts.saveSsoToken(sso);
        accounts.saveUser(Parser.parseObject(request(ApiRequests.getMyInfo(AccountManager.formatToken(sso.getShort_token()))), User.class, "data"));
    }

    @After
    public void close() throws Exception {
        if (controller != null) {
            // Runs the rest of the lifecycle in order, so the activity's own teardown happens
            // before the server stops.
            controller.pause().stop().destroy();
        }
        if (other != null) {
            other.stop();
        }
        if (receiver != null) {
            receiver.close();
            // Cleared so a later test finds no cast device.
            System.clearProperty(Device.RECEIVERS);
        }
        App.server.stop();
        // Reset so no test starts with the mobile state that the connectivity test switched on.
        ConnectionHelper.mobileConnected = false;
    }

    /**
     * Sends the request through the app's string executor and blocks by pumping the looper until a
     * callback fires; a failure stores the text failure, so the wait ends in either case. The
     * AtomicReference makes a value set on another thread visible here.
     */
    static String request(RequestBuilder builder) {
        AtomicReference<String> answer = new AtomicReference<>();
        LoaderHelper.makeStringExecutor().request(builder).requestCallback(new IRequestCallback<String>() {
            public void onSuccess(String data) {
                answer.set(data);
            }

            public void onFailure() {
                answer.set("failure");
            }
        }).execute(ApplicationFramework.getInstance());
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    static void waitFor(BooleanSupplier condition) {
        // At most 800 rounds, each advancing the main looper 10 ms and sleeping 10 ms of real time
        // so network threads can progress; that is about 8 s of each. The final assert fails the
        // test if the condition never held.
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object target, String name) {
        try {
            // Looks up the name on the runtime class, then on each superclass in turn; it gives up
            // only after Object, and that failure surfaces as IllegalStateException. The unchecked
            // cast means a wrong T fails at the caller, not here.
            for (Class<?> c = target.getClass(); ; c = c.getSuperclass()) {
                try {
                    Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    return (T) f.get(target);
                } catch (NoSuchFieldException e) {
                    if (c == Object.class) {
                        throw e;
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens the room from a list entry and waits until its stream plays and its chat is logged in. The room info
     * arrives before the window is shown, so before the pager's first layout.
     */
    private void open(String roomId) {
        // A bare entry with only room_id, like the one a room list would pass to createIntent.
        Room entry = JSON.parseObject("{\"room_id\":\"" + roomId + "\"}", Room.class);
        controller = Robolectric.buildActivity(RoomActivity.class, RoomActivity.createIntent(ApplicationFramework.getInstance(), entry));
        // Brought up to resumed but not yet visible, so the window has had no layout.
        room = controller.create().start().postCreate(null).resume().get();
        // fullRoom is the activity's private copy of the room info; visible is called only after
        // it is set.
        waitFor(() -> field(room, "fullRoom") != null);
        controller.visible();
        // Ready means the player is ready, the chat client is connected and the chat page shows
        // the server's connected line.
        waitFor(() -> room.room_player_video.isPlayerReady() && connected() && chat().contains("成功连接弹幕服务器！"));
    }

    private boolean connected() {
        return RoomActivityTest.<DanmakuClient>field(room, "roomConnection").isConnected();
    }

    /** The chat page's lines. */
    private List<Object> chat() {
        return list(room.getSupportFragmentManager().findFragmentByTag("roomChatFragment"), "chatRecycler");
    }

    private static List<Object> list(Fragment fragment, String recycler) {
        // Returns an empty list while the fragment or its recycler does not exist yet, so checks
        // polled by waitFor stay false instead of throwing.
        return fragment == null || field(fragment, recycler) == null ? new ArrayList<>() : field(field(fragment, recycler), "items");
    }

    private boolean chatHas(String text) {
        for (Object line : chat()) {
            // Matches a substring of each line's String.valueOf, so items of any type are matched
            // through their toString.
            if (String.valueOf(line).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The texts flying over the video. */
    private List<String> flying() {
        List<String> texts = new ArrayList<>();
        for (Object item : RoomActivityTest.<List<?>>field(room.room_player_danmaku, "items")) {
            // Each item's private text field, in the order the danmaku view holds them.
            texts.add(field(item, "text"));
        }
        return texts;
    }

    private String toast() {
        TextView toast = (TextView) room.findViewById(R.id.framework_toast);
        // An empty string when no toast view exists, so equality checks inside waitFor simply stay
        // false.
        return toast == null ? "" : toast.getText().toString();
    }

    private void click(int id) {
        room.findViewById(id).performClick();
        // Idles the looper so any work the click posted has run before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Another chat client in the same room; returns its message queue. */
    private LinkedBlockingQueue<WebRoom> otherClient(String roomId) throws Exception {
        // The constructor is private, so it is called by reflection with a null Context; every
        // message the client receives is parsed and queued for next.
        Constructor<DanmuManager> c = DanmuManager.class.getDeclaredConstructor(Context.class);
        c.setAccessible(true);
        other = c.newInstance((Context) null);
        LinkedBlockingQueue<WebRoom> queue = new LinkedBlockingQueue<>();
        other.setInfoListener((flag, msg) -> queue.add(WebRoomParser.parseWebRoom(msg)));
        other.setParameters(1, 0, 100, "dev-room-other", "room_other", "", roomId, "", "", "", "0", "");
        other.start("127.0.0.1", ChatServer.getPort(), 0);
        return queue;
    }

    private static WebRoom next(LinkedBlockingQueue<WebRoom> queue, String type) throws InterruptedException {
        // Waits up to 5 s for each message and skips other types; it returns null once nothing
        // arrives for 5 s.
        for (WebRoom m; (m = queue.poll(5, TimeUnit.SECONDS)) != null; ) {
            if (type.equals(m.get("type"))) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void roomPlaysItsStreamAndChatGoesBothWaysWithCooldown() throws Exception {
        open("101");
        assertEquals("ws/101_0", App.server.getStreams().get(App.server.getStreams().size() - 1));
        // the anchor card and the chat's first line, though the room came before the pages' first layout
        View card = room.getSupportFragmentManager().findFragmentByTag("roomDescFragment").getView();
        assertEquals("峡谷晚间排位", ((TextView) card.findViewById(R.id.room_desc_title)).getText().toString());
        assertEquals("主播甲", ((TextView) card.findViewById(R.id.room_desc_nickname)).getText().toString());
        assertEquals("正在连接弹幕服务器 …", chat().get(0));
        // the chat server spends the balance the API gives viewer (100 balls): my_info then shows what is left
        click(R.id.ball_expand_send);
        waitFor(() -> chatHas("100鱼丸"));
        String token = AccountManager.formatToken(AccountManager.getInstance().getShortToken());
        assertEquals(0, Parser.parseObject(request(ApiRequests.getMyInfo(token)), User.class, "data").getBalls());

        // in full screen the chat also flies over the video
        click(R.id.bottombar_fullscreen);
        waitFor(() -> room.room_controller.isFullScreen() && room.room_player_danmaku.getVisibility() == View.VISIBLE);
        LinkedBlockingQueue<WebRoom> queue = otherClient("101");
        // Takes the chatres reply first, so the following next calls only scan messages that
        // arrive after it.
        next(queue, "chatres");
        other.sendMsg("大家好", 0, 0, 0);
        // The sender gets its own message back, which shows that the server relayed it to the
        // room.
        assertEquals("大家好", next(queue, "chatmsg").get("txt"));
        waitFor(() -> chatHas("大家好") && flying().contains("大家好"));

        // Sends through the same fragment-message path the chat page uses.
        room.onReceiveDataFromFragment("roomChatFragment", "send", "主播好");
        WebRoom chat = next(queue, "chatmsg");
        assertEquals("主播好", chat.get("txt"));
        // nn carries the signed-in viewer's nickname, not the second client's name.
        assertEquals("看客", chat.get("nn"));
        waitFor(() -> chatHas("主播好"));
        // the server's 5 s cooldown now runs on the client: the next send is refused there
        room.onReceiveDataFromFragment("roomChatFragment", "send", "再来一条");
        waitFor(() -> toast().startsWith("您的发言计时还剩"));

        // the Auto ratio fits a 4:3 picture inside a wider player instead of cropping it
        tv.douyu.widget.media.VideoView video = room.room_player_video;
        video.measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        // Worked example: a 640x480 picture is 4:3. Fitting it by height gives 900 high and 900 ×
        // 4 / 3 = 1200 wide, which is less than 1600, so the picture has bars at its sides and
        // nothing is cut off.
        video.onVideoSizeChanged(video.mediaPlayer, 640, 480, 1, 1);
        assertEquals(900, video.getChildAt(0).getLayoutParams().height);
        assertEquals(1200, video.getChildAt(0).getLayoutParams().width);
    }

    @Test
    public void unverifiedUserIsRefusedAndGiftsNeedBalls() throws Exception {
        // Replaces the viewer account that signIn set up before the test.
        signIn("unverified");
        open("102");
        room.onReceiveDataFromFragment("roomChatFragment", "send", "你好");
        waitFor(() -> toast().equals("您还没有验证手机号，验证后才可以发弹幕"));

        User user = AccountManager.getInstance().getUser();
        user.setBalls(50);
        AccountManager.getInstance().saveUser(user);
        click(R.id.ball_expand_send);
        // Checked without waiting, because this refusal comes from the locally saved balance
        // within the click itself.
        assertEquals("鱼丸数量不足", toast());
        // the app thinks there are enough, the API's balance (0) refuses
        user.setBalls(100);
        AccountManager.getInstance().saveUser(user);
        click(R.id.ball_expand_send);
        // Waits for a new last line that mentions balls while no line is a gift line: the server's
        // refusal, since its balance for this user is 0.
        waitFor(() -> chat().size() > 1 && !chatHas("赠送") && String.valueOf(chat().get(chat().size() - 1)).contains("鱼丸"));
        // balls won in the room's box mission (20 + 10 x level 8) can be given
        String token = AccountManager.formatToken(AccountManager.getInstance().getShortToken());
        request(ApiRequests.checkCaptcha("box", token));
        // The captcha that the server issued for tapbox, at level 8 in room 102, yields 20 + 10 ×
        // 8 = 100 balls, exactly what one send gives.
        request(ApiRequests.getBoxReward("box", App.server.getCaptcha("tapbox"), 8, "102", token));
        click(R.id.ball_expand_send);
        waitFor(() -> chatHas("100鱼丸"));

        room.onReceiveDataFromFragment("roomRankFragment", "queryRank", null);
        Fragment rank = room.getSupportFragmentManager().findFragmentByTag("roomRankFragment");
        // The rank page fills asynchronously; exactly one entry is expected.
        waitFor(() -> list(rank, "recyclerFramework").size() == 1);
        assertEquals("新人", ((tv.douyu.model.bean.WebRoom.Rank) list(rank, "recyclerFramework").get(0)).getNn());
    }

    @Test
    public void streamInfoFailingAlsoOnRetryShowsTheServerError() {
        open("101");
        // the phone moves to mobile data while the API is down; the user agrees to play on mobile data
        App.server.stop();
        shadowOf((ConnectivityManager) room.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // The broadcast makes the room notice the mobile network and ask before playing.
        room.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the stream info and its retry both fail: one retry, then the server error instead of endless requests
        TextView progress = (TextView) room.findViewById(R.id.progress_text);
        waitFor(() -> progress.getText().toString().equals(room.getString(R.string.media_error_server)));
        // The literal pins the resource text as well as the match above.
        assertEquals("服务器出错，请稍后再试", progress.getText().toString());
    }

    @Test
    public void followAndUnfollow() {
        open("103");
        click(R.id.topbar_follow_add);
        waitFor(() -> toast().equals("关注成功"));
        String token = AccountManager.formatToken(AccountManager.getInstance().getShortToken());
        // checkFollow's data is 1 after the follow and 0 after the unfollow.
        assertEquals("1", Parser.parseString(request(ApiRequests.checkFollow("103", token)), "data"));
        click(R.id.topbar_follow_remove);
        waitFor(() -> toast().equals("取消关注成功"));
        assertEquals("0", Parser.parseString(request(ApiRequests.checkFollow("103", token)), "data"));
    }

    @Test
    public void definitionChangeRequestsTheOtherStream() {
        open("101");
        ViewGroup lines = (ViewGroup) room.findViewById(R.id.definition_expand_cdn);
        // Two CDN lines; the HD option of the second one asks for stream tct/101_1.
        assertEquals(2, lines.getChildCount());
        lines.getChildAt(1).findViewById(R.id.definition_hd).performClick();
        waitFor(() -> App.server.getStreams().contains("tct/101_1") && room.room_player_video.isPlayerReady());

        // another live room of the category, from the other-lives panel
        click(R.id.topbar_live);
        ViewGroup lives = (ViewGroup) room.findViewById(R.id.live_expand_recycler);
        waitFor(() -> lives.getChildCount() == 2);
        assertEquals("新手教学局", ((TextView) lives.getChildAt(1)).getText().toString());
        lives.getChildAt(1).performClick();
        // Switching rooms requests the new room's stream and reconnects the chat.
        waitFor(() -> App.server.getStreams().contains("tct/102") && room.room_player_video.isPlayerReady() && connected());
    }

    @Test
    public void castingSendsPlayVolumeAndStopToTheReceiver() throws Exception {
        receiver = new CastReceiver("客厅电视");
        // The app looks up cast receivers at this address; close clears it again.
        System.setProperty(Device.RECEIVERS, "127.0.0.1:" + receiver.getPort());
        open("101");
        click(R.id.topbar_linkplay);
        // the device is chosen once: a second choice reconnects and may catch the stop below while disconnected
        Supplier<ViewGroup> devices = () -> (ViewGroup) room.getSupportFragmentManager().findFragmentByTag("linkPlayDialog").getView().findViewById(R.id.linkplay_list);
        waitFor(() -> devices.get().getChildCount() == 1);
        devices.get().getChildAt(0).performClick();
        waitFor(() -> receiver.url != null && receiver.playing);
        assertTrue(receiver.url.endsWith("/101_0.flv"));
        // While casting, the local player is no longer ready.
        assertFalse(room.room_player_video.isPlayerReady());

        ((AudioManager) room.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        room.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        // The receiver gets the stream volume as it stands, 7, because the key event itself does
        // not change the system volume.
        waitFor(() -> receiver.volume == 7);

        click(R.id.topbar_linkplay_off);
        // Turning casting off clears the receiver's url and the local player becomes ready again.
        waitFor(() -> receiver.url == null && room.room_player_video.isPlayerReady());
    }
}
