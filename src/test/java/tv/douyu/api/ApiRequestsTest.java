/*
 * Runs the ApiRequests builders end to end. Each request goes through LoaderHelper's string or
 * binary executor to an ApiServer started once for the class on a free port, and the answer is
 * read with the model's parsers or the Parser helpers. The server's base URL and a chat address
 * are set as system properties before any test and cleared after all of them. fetch and
 * fetchUpload block the test thread by polling while they idle the main looper; the screen tests
 * also call fetch statically. The server is static shared state, so the test that moves timeShift
 * sets it back to 0 before going on.
 */
package tv.douyu.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.quamedor.easyapp.misc.helpers.LoaderHelper;
import com.quamedor.easyapp.misc.requests.IRequestCallback;
import com.quamedor.easyapp.misc.requests.RequestBuilder;
import com.quamedor.easyapp.parsers.Parser;
import com.quamedor.easyapp.swipe.parsers.ListResult;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import tv.douyu.model.bean.Category;
import tv.douyu.model.bean.FullRoom;
import tv.douyu.model.bean.HotRecommend;
import tv.douyu.model.bean.Room;
import tv.douyu.model.bean.Reward;
import tv.douyu.model.bean.RoomRtmpInfo;
import tv.douyu.model.bean.SSOToken;
import tv.douyu.model.bean.ShortToken;
import tv.douyu.model.bean.SliderShows;
import tv.douyu.model.bean.User;
import tv.douyu.model.enumeration.Definition;
import tv.douyu.model.parser.ChannelListParser;
import tv.douyu.model.parser.FullRoomParser;
import tv.douyu.model.parser.RoomListParser;
import tv.douyu.model.parser.RoomRtmpInfoParser;
import tv.douyu.model.parser.SearchListParser;
import tv.douyu.model.parser.SlideShowsParser;
import tv.douyu.model.parser.StatusListParser;
import tv.douyu.server.ApiServer;
import tv.douyu.singleton.DouyuTv;

/**
 * ApiRequests signed by RequestSigner, sent by the framework's executor to the API stand-in and
 * read by the model's parsers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DouyuTv.class)
public class ApiRequestsTest {
    /**
     * Shared by every test in the class, so accounts and follows changed by one test stay changed
     * for the later ones.
     */
    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(0);
        System.setProperty("douyu.api.base", server.getBaseUrl());
        System.setProperty("douyu.chat.address", "127.0.0.1:4999");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("douyu.api.base");
        System.clearProperty("douyu.chat.address");
    }

    /** Sends the request and waits for its answer; null on a failure. */
    public static String fetch(RequestBuilder request) throws InterruptedException {
        return fetchUpload(request, null);
    }

    /** The same, sending the file as the multipart part "Filedata" when one is given. */
    static String fetchUpload(RequestBuilder request, File file) throws InterruptedException {
        // One-element arrays let the anonymous callback hand results to the polling loop. done
        // tells a finished failure (outcome still null) from a call still pending.
        final String[] outcome = new String[1];
        final boolean[] done = new boolean[1];

        // With a null file no multipart part is added, which is how fetch sends a plain request.
        LoaderHelper.makeStringExecutor().request(request).upload("Filedata", "image/png", file).requestCallback(new IRequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                outcome[0] = data;
                done[0] = true;
            }

            @Override
            public void onFailure() {
                done[0] = true;
            }
        }).execute(null);
        // Up to about five seconds. A timeout returns null, the same as a failure.
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome[0];
    }

    private static byte[] fetchBytes(RequestBuilder request) throws InterruptedException {
        final byte[][] outcome = new byte[1][];

        // There is no done flag here, so a failure is only noticed when the five-second loop ends,
        // and the result is then null.
        LoaderHelper.makeBinaryExecutor().request(request).requestCallback(new IRequestCallback<byte[]>() {
            @Override
            public void onSuccess(byte[] data) {
                outcome[0] = data;
            }

            @Override
            public void onFailure() {
            }
        }).execute(null);
        for (int i = 0; i < 500 && outcome[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome[0];
    }

    /** The session token the app builds from a short token: uid_biz_short_client_longId. */
    static String token(ShortToken t) {
        return t.getUid() + "_" + t.getBiz_type() + "_" + t.getShort_token() + "_" + t.getClient_type() + "_" + t.getLong_token_id();
    }

    private static List<String> ids(List<?> rooms) {
        List<String> ids = new ArrayList<>();

        for (Object room : rooms) {
            // A room becomes its room id and a category becomes "#" plus its title, so a channel
            // list reads as each header followed by its rooms. Any other element type throws
            // ClassCastException.
            ids.add(room instanceof Room ? ((Room) room).getRoom_id() : "#" + ((Category) room).getTitle());
        }
        return ids;
    }

    @Test
    public void roomListComesBackAsRooms() throws Exception {
        ListResult<Room> page2 = new RoomListParser().parse(fetch(ApiRequests.getLiveList(2, 2)));

        assertEquals(0, page2.getFlag());
        // The first room of this page, 103, also carries its online count and second-level
        // category name.
        assertEquals("[103, 105]", ids(page2.getList()).toString());
        assertEquals(12000, page2.getList().get(0).getOnline());
        assertEquals("炉石传说", page2.getList().get(0).getCate2_name());
        assertEquals("[103]", ids(new RoomListParser().parse(fetch(ApiRequests.getLiveListByCategory("2", 20, 1))).getList()).toString());
    }

    @Test
    public void searchChannelsAndSlides() throws Exception {
        assertEquals("[101]", ids(new SearchListParser().parse(fetch(ApiRequests.searchRoom("峡谷", 0, 20, 1))).getList()).toString());
        // Categories come in the list in their own order, each followed by its rooms.
        assertEquals("[#英雄联盟, 101, 102, #炉石传说, 103, #单机游戏, 105, #户外, 106]",
                ids(new ChannelListParser().parse(fetch(ApiRequests.getChannel())).getList()).toString());
        List<Object> slides = new SlideShowsParser().parse(fetch(ApiRequests.getSlide(6))).getList();

        assertEquals(1, slides.size());
        // get(1) is the slide show's second entry, and it points at room 106.
        assertEquals("106", ((SliderShows) slides.get(0)).get(1).getRoom().getRoom_id());
    }

    @Test
    public void sessionFollowAndTokenErrors() throws Exception {
        // A wrong password hash answers error 110002 rather than a token.
        assertEquals(110002, Parser.parseInt(fetch(ApiRequests.login("看客", "0")), "error"));
        SSOToken sso = Parser.parseObject(fetch(ApiRequests.login("看客", "e10adc3949ba59abbe56e057f20f883e")), SSOToken.class, "data");
        String token = token(sso.getShort_token());

        assertEquals("看客", Parser.parseObject(fetch(ApiRequests.getMyInfo(token)), User.class, "data").getNickname());
        // Rooms of the categories the user follows come first among the recommendations.
        assertEquals("[101, 106, 103, 102, 105]", ids(Parser.parseList(fetch(ApiRequests.getHotRecommendTop(token)),
                HotRecommend.class, "error", "data", "data").getList()).toString());
        assertEquals("[101, 106]", ids(new StatusListParser(0).parse(fetch(ApiRequests.getFollowList(20, 1, 1, token))).getList()).toString());
        assertEquals("关注成功", Parser.parseString(fetch(ApiRequests.addFollow("102", token)), "data"));
        assertEquals("1", Parser.parseString(fetch(ApiRequests.checkFollow("102", token)), "data"));
        assertEquals("取消关注成功", Parser.parseString(fetch(ApiRequests.deleteFollow("102", token)), "data"));

        File avatar = File.createTempFile("avatar", ".png");
        Files.write(avatar.toPath(), new byte[]{1, 2, 3});
        String url = Parser.parseString(fetchUpload(ApiRequests.setTxPic(token), avatar), "data");
        assertEquals(url, Parser.parseObject(fetch(ApiRequests.getMyInfo(token)), User.class, "data").getAvatar().getBig());

        // Moving the server clock ahead by 8 * 86400 = 691200 seconds makes my_info reject the old
        // short token with 902. A short token renewed from the long token is accepted at the same
        // shift.
        server.timeShift = 8 * 86400;
        assertEquals(902, Parser.parseInt(fetch(ApiRequests.getMyInfo(token)), "error"));
        SSOToken renewed = Parser.parseObject(fetch(ApiRequests.getShortToken(sso.getLong_token())), SSOToken.class, "data");
        assertEquals(0, Parser.parseInt(fetch(ApiRequests.getMyInfo(token(renewed.getShort_token()))), "error"));
        server.timeShift = 0;
        fetch(ApiRequests.logout(sso.getLong_token()));
        // After logout the long token can no longer be exchanged and gets 120012.
        assertEquals(120012, Parser.parseInt(fetch(ApiRequests.getShortToken(sso.getLong_token())), "error"));
    }

    @Test
    public void repeatedWrongPasswordsAskForTheCaptcha() throws Exception {
        // Three wrong passwords each answer 110002. The fourth attempt then answers 81 with a
        // challenge in its data, and the geetest login that passes that challenge succeeds with 0.
        for (int i = 0; i < 3; i++) {
            assertEquals(110002, Parser.parseInt(fetch(ApiRequests.loginCheck("主播甲", "x", "86", "")), "error"));
        }
        JSONObject captcha = Parser.parseJSONObject(fetch(ApiRequests.loginCheck("主播甲", "abcdef", "86", "")));

        assertEquals(81, captcha.getIntValue("error"));
        assertEquals(0, Parser.parseInt(fetch(ApiRequests.loginCheckGeetest("主播甲", "abcdef", "86", "",
                captcha.getJSONObject("data").getString("challenge"), "ok", "ok|jordan")), "error"));
    }

    @Test
    public void roomInfoNamesTheChatServerAndStreamsAreSigned() throws Exception {
        FullRoom room = new FullRoomParser().parse(fetch(ApiRequests.getRoomInfo("101"))).getObject();

        // The chat server listed in room info is the address set as a system property in
        // startServer.
        assertEquals("127.0.0.1", room.getServers().getDylist().get(0).getIp());
        assertEquals(4999, room.getServers().getDylist().get(0).getPort());
        assertEquals("飞机", room.getGift().get(2).getName());

        RoomRtmpInfo info = new RoomRtmpInfoParser().parse(fetch(ApiRequests.getRoomRtmpInfo("101", Definition.High, "tct", null))).getObject();
        assertTrue(info.hasBitRate());
        assertEquals("备用线路", info.getLineBeans().get(1).line_name);
        // The stream URL and live name join into a path under the server's base, here
        // live/tct/101_1.flv for room 101.
        assertEquals(server.getBaseUrl() + "live/tct/101_1.flv", info.getRtmpUrl() + "/" + info.getRtmpLive());
        assertFalse(new RoomRtmpInfoParser().parse(fetch(ApiRequests.getRetryRoomRtmpInfo("102", Definition.Standard, "ws", null))).getObject().hasBitRate());
        // Room 104 gets no stream object at all.
        assertNull(new RoomRtmpInfoParser().parse(fetch(ApiRequests.getRoomRtmpInfo("104", Definition.High, "ws", null))).getObject());
    }

    @Test
    public void boxRewardTakesTheCaptchaAnswer() throws Exception {
        SSOToken sso = Parser.parseObject(fetch(ApiRequests.login("看客", "e10adc3949ba59abbe56e057f20f883e")), SSOToken.class, "data");
        String token = token(sso.getShort_token());

        // Asking for the captcha image under key1 is enough to make the guess 9999 fail with 104.
        fetchBytes(ApiRequests.checkCaptcha("key1", token));
        assertEquals(104, Parser.parseInt(fetch(ApiRequests.getBoxReward("key1", "9999", 1, "101", token)), "error"));
        // The answer: for each of the four blocks of the bottom strip, the grid cell of its colour.
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(fetchBytes(ApiRequests.checkCaptcha("key2", token))));
        StringBuilder answer = new StringBuilder();

        // For each of four blocks, the colour at x = block * 41 + 20, y = 140 is compared with the
        // centre of each 3x3 cell at x = cell % 3 * 55 + 27, y = cell / 3 * 40 + 20; cell 4
        // samples (82, 60). The first matching cell index is appended, so a full answer is four
        // digits, and a block with no match adds nothing.
        for (int block = 0; block < 4; block++) {
            for (int cell = 0; cell < 9; cell++) {
                if (image.getRGB(block * 41 + 20, 140) == image.getRGB(cell % 3 * 55 + 27, cell / 3 * 40 + 20)) {
                    answer.append(cell);
                    break;
                }
            }
        }
        // The right answer gives a reward of 30, and my_info then shows the user's balance as 130.
        assertEquals(30, Parser.parseObject(fetch(ApiRequests.getBoxReward("key2", answer.toString(), 1, "101", token)), Reward.class, "data").getGift_count());
        assertEquals(130, Parser.parseObject(fetch(ApiRequests.getMyInfo(token)), User.class, "data").getBalls());
    }
}
