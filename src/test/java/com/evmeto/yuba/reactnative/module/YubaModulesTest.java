/*
 * Robolectric tests drive the React Native bridge modules through a TestBridge wrapped around a
 * real, set-up activity. They check what each module hands back to JS callbacks, which screens it
 * starts with which extras, which events reach JS and what it writes into the static Const
 * settings. Callbacks made by bridge.callback() collect what they are called with in
 * bridge.results, so assertions read that list in call order. Tests that change process-wide
 * state, such as Const.DYURL or the static JS notification receiver, restore or unregister it so
 * later tests start from the same state.
 */
package com.evmeto.yuba.reactnative.module;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.evmeto.yuba.reactnative.TestBridge;
import com.evmeto.yuba.bean.LoginUser;
import com.evmeto.yuba.server.CommunityServer;
import com.evmeto.yuba.ui.activity.ImagePreviewActivity;
import com.evmeto.yuba.ui.activity.KeyBoardActivity;
import com.evmeto.yuba.ui.activity.KeyBoardComment;
import com.evmeto.yuba.ui.activity.NewPostActivity;
import com.evmeto.yuba.ui.activity.PostAnswerActivity;
import com.evmeto.yuba.ui.activity.VotePostActivity;
import com.evmeto.yuba.util.Const;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric applies shadows only to instrumented classes, so the React bridge package is listed
 * for the TestBridge shadows of Arguments and the React bridge to take effect.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.facebook.react.bridge",
        shadows = {TestBridge.ShadowArguments.class, TestBridge.ShadowReactBridge.class})
public class YubaModulesTest {
    // JUnit builds a new instance for each test, so every test gets its own activity and bridge
    // rather than sharing results between tests.
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final TestBridge bridge = new TestBridge(activity, Collections.emptyMap());

    @Test
    public void urlModuleSignsTheRequestAndSetsTheHost() throws Exception {
        YubaSDKURLModule module = new YubaSDKURLModule(bridge.context);
        // Only one of the two callbacks is expected to fire. Its single result is the MD5 of the
        // method upper-cased, the path, the params sorted by key as key=value pairs and the
        // timestamp, joined by "&". Here tid=12 and page=2 with time 1500000000 become
        // "GET&/post/list&page=2&tid=12&1500000000", with page first even though tid was given
        // first.
        module.url("/post/list", JavaOnlyMap.of("tid", "12", "page", "2"), "1500000000", "get",
                bridge.callback(), bridge.callback());
        // Runs whatever the module posted to the main looper, so the callback has fired before
        // results is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(md5("GET&/post/list&page=2&tid=12&1500000000")), bridge.results);

        // setBaseUrl writes static fields that every test and module shares, so the old values are
        // saved here and put back in the finally block even if an assertion fails.
        String prefix = Const.DYURL.prefix, version = Const.DYURL.version;
        // Passing false as the third argument is expected to turn Const.NATIVE_AUTH off.
        module.setBaseUrl("127.0.0.1:8080", "2.1", false);
        try {
            assertEquals("127.0.0.1:8080", Const.DYURL.prefix);
            assertEquals("2.1", Const.DYURL.version);
            assertFalse(Const.NATIVE_AUTH);
        } finally {
            module.setBaseUrl(prefix, version, true);
        }
    }

    @Test
    public void presentNativeOpensTheScreensWithTheirExtras() {
        YubaSDKPresentNativeView module = new YubaSDKPresentNativeView(bridge.context);
        ShadowActivity shadow = shadowOf(activity);
        // "tid" is not the first key the map gives.
        module.presentNative("postQuiz", JavaOnlyMap.of("from", "home", "tid", "12"));
        // postQuiz starts its screen for a result, so it is read with
        // getNextStartedActivityForResult; the other screens are read with getNextStartedActivity.
        ShadowActivity.IntentForResult post = shadow.getNextStartedActivityForResult();
        assertEquals(NewPostActivity.class.getName(), post.intent.getComponent().getClassName());
        assertEquals("12", post.intent.getStringExtra("topic_id"));

        // The post id arrives as a string extra, while user_id stays an int and is_manager a
        // boolean.
        module.presentNative("postReply", JavaOnlyMap.of("tid", "12", "pid", "7", "user_id", 1001, "is_manager", true));
        Intent reply = shadow.getNextStartedActivity();
        assertEquals(PostAnswerActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals("7", reply.getStringExtra(PostAnswerActivity.POST_ID));
        assertEquals(1001, reply.getIntExtra(PostAnswerActivity.POST_UID, 0));
        assertTrue(reply.getBooleanExtra(PostAnswerActivity.POST_TOPIC_MANAGER, false));

        // The JS array becomes a String[] extra in the same order; the index is given as a string.
        module.presentNative("photoBrowser", JavaOnlyMap.of("photos", JavaOnlyArray.of("a.jpg", "b.jpg"), "index", "1"));
        Intent photos = shadow.getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals("b.jpg", photos.getStringArrayExtra(ImagePreviewActivity.EXTRA_IMAGE_URLS)[1]);

        // Unlike postQuiz, which passes tid on as the string "12", postVote turns "5" into the int
        // extra 5.
        module.presentNative("postVote", JavaOnlyMap.of("from", "home", "tid", "5"));
        Intent vote = shadow.getNextStartedActivity();
        assertEquals(VotePostActivity.class.getName(), vote.getComponent().getClassName());
        assertEquals(5, vote.getIntExtra("topic_id", 0));
        // The string jid "9" is passed on as the int extra 9.
        module.presentNative("jokeComment", JavaOnlyMap.of("jid", "9"));
        assertEquals(9, shadow.getNextStartedActivity().getIntExtra(KeyBoardActivity.JID, 0));
        // The answer id is read from "aid" inside the nested comment map, not from the top-level
        // keys.
        module.presentNative("commentAnswer", JavaOnlyMap.of("type", "to_reply", "tid", "12", "from", "post",
                "comment", JavaOnlyMap.of("qid", "7", "aid", 3)));
        Intent comment = shadow.getNextStartedActivity();
        assertEquals(KeyBoardComment.class.getName(), comment.getComponent().getClassName());
        assertEquals(3, comment.getIntExtra("answer_id", 0));
        // The level names array is given too, but only groupId, passed on as the string "group_id"
        // extra, is checked.
        module.presentNative("saveLevelName", JavaOnlyMap.of("groupId", "12", "levelName", JavaOnlyArray.of("萌新", "老司机")));
        assertEquals("12", shadow.getNextStartedActivity().getStringExtra("group_id"));
    }

    @Test
    public void albumResultReachesJsAsJokeImagePath() {
        // The notification module must exist before the result arrives, since it is what forwards
        // the picked image to JS as an event.
        new JsNotificationModule(bridge.context);
        YubaSDKPresentNativeView module = new YubaSDKPresentNativeView(bridge.context);
        // React Native hands activity results to its listeners in the four-argument form.
        bridge.context.onActivityResult(activity, 1, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///storage/emulated/0/DCIM/joke.jpg")));
        shadowOf(Looper.getMainLooper()).idle();
        // The static receiver is unregistered before any assertion, so a failing assertion cannot
        // leave it registered for later tests.
        JsNotificationModule.unRegisterJsNotificationReceiver();
        assertEquals("/storage/emulated/0/DCIM/joke.jpg", ((ReadableMap) bridge.event("jokeImgPath")[1]).getString("imgPath"));
    }

    @Test
    public void loginAndLogoutBroadcastsReachJs() {
        new JsNotificationModule(bridge.context);
        LoginUser user = new LoginUser();
        user.uid = 1001;
        user.token = "tok-1001";
        user.nickname = "鱼丸";
        // The user travels as a Serializable extra under the key "LoginUser".
        activity.sendBroadcast(new Intent(JsNotificationModule.ACTION_LOGIN).putExtra("LoginUser", user));
        activity.sendBroadcast(new Intent(JsNotificationModule.ACTION_LOGOUT));
        // Robolectric delivers sent broadcasts only when the main looper runs, so both broadcasts
        // reach the module here.
        shadowOf(Looper.getMainLooper()).idle();
        JsNotificationModule.unRegisterJsNotificationReceiver();
        ReadableMap login = (ReadableMap) bridge.event("Login")[1];
        assertEquals("tok-1001", login.getString("token"));
        // The int uid 1001 reaches JS as the string "1001", and the nickname field is sent under
        // the key "nickName".
        assertEquals("1001", login.getString("uid"));
        assertEquals("鱼丸", login.getString("nickName"));
        assertTrue(bridge.event("Logout") != null);
    }

    @Test
    public void uploadLocalImageAnswersWithTheStoredUrl() throws Exception {
        CommunityServer server = CommunityServer.shared();
        // Points module URLs at the shared CommunityServer; uploadScheme is set to plain http to
        // match the server's image URLs.
        new YubaSDKURLModule(bridge.context).setUrlPrefix(server.host());
        Const.DYURL.uploadScheme = "http://";
        // A stored token marked available lets the upload run as a logged-in user.
        LoginUser.setToken(activity, "tok-1001");
        LoginUser.setTokenAvailable(activity, true);
        File image = new File(activity.getCacheDir(), "joke.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Writes a real 40x30 PNG, so the upload sends a decodable image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The failure callback adds "fail" to results, so a failed upload also ends the wait below
        // and then fails the assertion instead of hanging.
        new YubaSDKMethodModule(bridge.context).uploadLocalImage(image.getPath(), bridge.callback(), args -> bridge.results.add("fail"));
        CommunityServer.await(() -> !bridge.results.isEmpty());
        String url = (String) bridge.results.get(0);
        // The returned URL's last path segment must be the name the server stored the image under.
        assertTrue(server.images.containsKey(url.substring(url.lastIndexOf('/') + 1)));
    }

    @Test
    public void methodModuleSharesCopiesAndAuthorizes() {
        YubaSDKMethodModule module = new YubaSDKMethodModule(bridge.context);
        // "COPY" puts the text on the clipboard, while "BROWSER" starts an activity whose data is
        // the URL.
        module.browserOrCopy("COPY", "http://share.example/p/1");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://share.example/p/1", clipboard.getText().toString());
        module.browserOrCopy("BROWSER", "http://share.example/p/2");
        assertEquals(Uri.parse("http://share.example/p/2"), shadowOf(activity).getNextStartedActivity().getData());

        // Both answers are collected in call order, so element 0 is the network state and element
        // 1 the UID method's string.
        module.isNetworkConnected(bridge.callback());
        module.weiboUID(bridge.callback());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, bridge.results.size());
        assertEquals(true, bridge.results.get(0));
        assertFalse(((String) bridge.results.get(1)).isEmpty());

        // With toastType "2" the toast reads the title, then " +" and addEx, then
        // currentEx/totalEx in parentheses: 5, 15 and 100 give "经验 +5 (15/100)".
        module.toast(JavaOnlyMap.of("toastType", "2", "toastTitle", "经验", "addEx", 5, "currentEx", 15, "totalEx", 100));
        assertEquals("经验 +5 (15/100)", ShadowToast.getTextOfLatestToast());

        // A share whose params carry no platform does nothing, and the main thread goes on.
        module.share(JavaOnlyMap.of("shareTitle", "帖子", "shareUrl", "http://share.example/p/1"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
