package com.hpplay.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.hpplay.link.bean.CastDevice;
import com.hpplay.link.bean.WebPushInfo;
import com.hpplay.link.device.Device;
import com.hpplay.link.net.RefreshUIInterface;
import com.hpplay.link.receiver.CastReceiver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class HpplayLinkControlTest {
    /**
     * One control object serves every test; castToReceiver re-targets it with setCastDevice, and
     * the danmaku test sets the control-wide alpha to 0 again at its end.
     */
    private final HpplayLinkControl control = HpplayLinkControl.getInstance();
    private CastReceiver receiver;

    @Before
    public void castToReceiver() throws Exception {
        // A new receiver is made for each test, and its port is passed into the CastDevice; its
        // name is what discovery reports back in devicesComeFromTheSettingAndChangesAreBroadcast.
        receiver = new CastReceiver("客厅电视");
        control.setCastDevice(RuntimeEnvironment.getApplication(), new CastDevice("客厅电视", "127.0.0.1", receiver.getPort()));
        // getServerInfo must deliver true before any test body runs; if no callback arrives within
        // waitFor's roughly ten seconds, the setup fails.
        assertEquals(true, call(cb -> control.getServerInfo(cb, 0)));
    }

    @After
    public void stop() throws Exception {
        receiver.close();
        System.clearProperty(Device.RECEIVERS);
    }

    @Test
    public void playVolumeSeekAndStopReachTheReceiver() throws Exception {
        // The receiver stores the URL sent with setPlayVideo, and afterwards it is playing and the
        // control reports a connection.
        assertEquals(true, call(cb -> control.setPlayVideo(cb, 10, "http://127.0.0.1/live/1.flv")));
        assertEquals("http://127.0.0.1/live/1.flv", receiver.url);
        assertTrue(receiver.playing && control.isConnect());
        assertEquals(true, call(cb -> control.setPlayVolume(cb, 12, 7)));
        // Worked example: the volume is set to 7, and one step up with true gives the 8 asserted
        // below.
        assertEquals(true, call(cb -> control.setVolumeStep(cb, 0, true)));
        assertEquals(8, receiver.volume);
        // A progress of -5 is expected to leave the position at 0, while setSeekTo moves it to the
        // given 30.
        assertEquals(true, call(cb -> control.setPlayProgress(cb, 0, -5)));
        assertEquals(0, receiver.position);
        assertEquals(true, call(cb -> control.setSeekTo(cb, 0, 30)));
        assertEquals(30, receiver.position);
        // Passing false to setPlayControl pauses by clearing the receiver's playing flag;
        // setStopVideo below clears its URL instead.
        assertEquals(true, call(cb -> control.setPlayControl(cb, 11, false)));
        assertFalse(receiver.playing);
        assertEquals(true, call(cb -> control.setIsBackgroundPlay(cb, 1, true)));
        assertEquals(Boolean.TRUE, receiver.backgroundPlay);
        assertEquals(true, call(cb -> control.setStopVideo(cb, 2)));
        assertEquals(null, receiver.url);
        // nothing playing: the receiver refuses a resume
        assertEquals(false, call(cb -> control.setPlayControl(cb, 11, true)));
    }

    @Test
    public void danmakuItemsAndBatchesCarryTheirColours() throws Exception {
        // Integer.toHexString(0xffff0000) yields the eight-digit ARGB string ffff0000, while the
        // other items use six-digit RGB strings. Both forms are expected to arrive as full-alpha
        // ints, so 00ff00 becomes 0xff00ff00.
        WebPushInfo own = danmaku("主播好", Integer.toHexString(0xffff0000));
        own.setAlpha(200);
        own.setTextsize(18);
        assertEquals(true, call(cb -> control.sendUserSingleBeantoJSon(cb, 4, own, 1)));
        assertEquals(true, call(cb -> control.sendOtherSingleBeantoJSon(cb, 4, danmaku("666", "00ff00"), 0)));
        WebPushInfo styled = danmaku("弹幕", "ff0000");
        styled.setUnderlineColor("0000ff");
        styled.setShadowColor("80000000");
        assertEquals(true, call(cb -> control.sendUserListBeantoJSon(cb, 0, Arrays.asList(styled, own), 1)));
        assertEquals(true, call(cb -> control.sendOtherListBeantoJSon(cb, 0, Arrays.asList(styled), 0)));
        List<JSONObject> got = receiver.danmaku;
        // There are five items, in this order: own, the 666 item, styled and own from the first
        // list, and styled from the second, so indexes 2 and 4 hold the styled item.
        assertEquals(5, got.size());
        JSONObject first = got.get(0);
        assertEquals("主播好", first.getString("content"));
        assertEquals(0xffff0000, first.getInt("fontcolor"));
        // The receiver's JSON key is spelled aplha; live is expected true for the user item and
        // false for the other item.
        assertEquals(200, first.getInt("aplha"));
        assertEquals(18, first.getInt("fontsize"));
        assertTrue(first.getBoolean("live"));
        assertEquals(0xff00ff00, got.get(1).getInt("fontcolor"));
        assertFalse(got.get(1).getBoolean("live"));
        for (JSONObject item : Arrays.asList(got.get(2), got.get(4))) {
            assertEquals(0xffff0000, item.getInt("fontcolor"));
            assertEquals(0xff0000ff, item.getInt("underlincolor"));
            assertEquals(0x80000000, item.getInt("shadowcolor"));
            // A colour left unset, like the border here, is expected as 0.
            assertEquals(0, item.getInt("bordercolor"));
        }
        // control-wide alpha (clamped) and size override each item's own
        assertEquals(true, call(cb -> control.setWebPushAlpha(cb, 5, 300)));
        assertEquals(true, call(cb -> control.setWebPushSize(cb, 8, 24)));
        assertEquals(true, call(cb -> control.sendUserSingleBeantoJSon(cb, 4, own, 1)));
        // Index 5 is the item sent just above: the control-wide alpha of 300 comes back as 255,
        // and the size 24 replaces the item's own 18.
        assertEquals(255, got.get(5).getInt("aplha"));
        assertEquals(24, got.get(5).getInt("fontsize"));
        // Sets the control-wide alpha to 0 on the shared control; the result is not checked.
        call(cb -> control.setWebPushAlpha(cb, 5, 0));
    }

    @Test
    public void danmakuSettingsReachTheReceiver() throws Exception {
        // Disabling play and visibility clears both receiver flags checked below. The other
        // settings arrive in receiver.settings as strings, so the float 1.5f is compared as 1.5.
        assertEquals(true, call(cb -> control.setWebPushPlay(cb, 7, false)));
        assertEquals(true, call(cb -> control.setWebPushVisible(cb, 0, false)));
        assertEquals(true, call(cb -> control.setWebPushSpeed(cb, 0, 1.5f)));
        assertEquals(true, call(cb -> control.setWebPushLocation(cb, 0, 2)));
        assertEquals(true, call(cb -> control.setWebPushMaxLines(cb, 0, 3)));
        assertEquals(true, call(cb -> control.setWebPushOverlap(cb, 0, true)));
        assertEquals(true, call(cb -> control.setWebPushBottom(cb, 0, false)));
        assertFalse(receiver.danmakuPlaying || receiver.danmakuVisible);
        assertEquals("1.5", receiver.settings.get("speed"));
        assertEquals("3", receiver.settings.get("maxlines"));
        assertEquals("true", receiver.settings.get("overtext"));
        assertEquals("false", receiver.settings.get("isbottom"));
        assertEquals("2", receiver.settings.get("location"));
    }

    @Test
    public void devicesComeFromTheSettingAndChangesAreBroadcast() throws Exception {
        // The property lists comma-separated host:port entries. The second entry points at port 1,
        // where nothing listens, so only the live receiver is expected in the list.
        System.setProperty(Device.RECEIVERS, "127.0.0.1:" + receiver.getPort() + ",127.0.0.1:1");
        List<Intent> updates = listen(Device.ACTION_UPDATE);
        Device device = new Device(Robolectric.buildActivity(Activity.class).get());
        device.startBrowse();
        // One ACTION_UPDATE broadcast is expected once the live receiver is found; closing it must
        // produce a second one, after which the list is empty.
        waitFor(() -> updates.size() == 1);
        List<CastDevice> found = device.getDeviceList();
        assertEquals(1, found.size());
        assertEquals("客厅电视", found.get(0).getHpplayLinkName());
        assertEquals("127.0.0.1", found.get(0).getDeviceIp());
        receiver.close();
        waitFor(() -> updates.size() == 2);
        assertTrue(device.getDeviceList().isEmpty());
        device.stopBrowse();
    }

    @Test
    public void reverseChannelPassesEventsAndReportsTheDisconnect() throws Exception {
        // The reverse channel is the control's mHpplayLinkReversed field; the test waits for it to
        // connect before hooking its callback.
        HpplayLinkReversedControl reversed = control.mHpplayLinkReversed;
        waitFor(reversed::isConnect);
        List<Object> events = new ArrayList<>();
        reversed.mReversedCallBack = events::add;
        List<Intent> disconnects = listen("com.hpplaysdk.happycast.disconnectdevice");
        // receiver.push sends a raw HTTP POST /event request with an empty body, and the test then
        // pauses 1.5 seconds before starting playback.
        receiver.push("POST /event HTTP/1.1\r\nContent-Length: 0\r\n\r\n");
        Thread.sleep(1500);
        call(cb -> control.setPlayVideo(cb, 10, "http://127.0.0.1/live/2.flv"));
        waitFor(() -> !events.isEmpty());
        // The first event passed to mReversedCallBack is expected to be a Map whose state is
        // playing.
        assertEquals("playing", ((Map) events.get(0)).get("state"));
        // Closing the receiver must lead to one disconnectdevice broadcast and leave the reverse
        // channel disconnected.
        receiver.close();
        waitFor(() -> disconnects.size() == 1);
        assertFalse(reversed.isConnect());
    }

    private static WebPushInfo danmaku(String content, String colour) {
        WebPushInfo info = new WebPushInfo();
        info.setContent(content);
        info.setFontColor(colour);
        return info;
    }

    /**
     * Registers an exported BroadcastReceiver for one action and returns the live list it appends
     * to; intents are appended as the main looper is idled, as waitFor does.
     */
    private static List<Intent> listen(String action) {
        List<Intent> got = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(action), Context.RECEIVER_EXPORTED);
        return got;
    }

    /** Starts a control call and returns what reaches its callback on the UI thread. */
    private static Object call(Consumer<RefreshUIInterface> start) throws InterruptedException {
        // Only the first result is returned, and the callback's type argument is ignored; a call
        // whose callback never fires fails inside waitFor.
        List<Object> results = new ArrayList<>();
        start.accept((result, type) -> results.add(result));
        waitFor(() -> !results.isEmpty());
        return results.get(0);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Checks up to 1000 times, sleeping 10 ms and idling the main looper each round, so a
        // condition gets about ten seconds; the final assert fails the test on timeout.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
