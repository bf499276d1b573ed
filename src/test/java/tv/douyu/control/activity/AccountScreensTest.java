/*
 * Drives the account activities under Robolectric against the server inherited from
 * ApiServerTestBase, and checks what each screen changes on that server: a stored feedback report,
 * the uploaded avatar bytes, a bound phone and a mission reward. signIn stores the SSO token and
 * user in the AccountManager singleton and runs before the activity under test is built. await
 * polls a condition while idling the main looper and fails the test if it stays false. Fresco is
 * set up before each test, ahead of any activity.
 */
package tv.douyu.control.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.quamedor.easyapp.misc.helpers.PackageHelper;
import com.quamedor.easyapp.parsers.Parser;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import tv.douyu.R;
import tv.douyu.api.ApiRequests;
import tv.douyu.model.bean.SSOToken;
import tv.douyu.model.bean.User;
import tv.douyu.server.ApiServerTestBase;
import tv.douyu.singleton.AccountManager;
import tv.douyu.singleton.DouyuTv;
import tv.douyu.wrapper.helper.MissionHelper;

import static tv.douyu.api.ApiRequestsTest.fetch;

/**
 * The account pages against the API stand-in: feedback, avatar upload, phone binding and the
 * mission reward, each signed in as a seeded user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DouyuTv.class)
public class AccountScreensTest extends ApiServerTestBase {

    @Before
    public void setUp() {
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    /** Signs in as a seeded user (password as its MD5) and returns the session token. */
    static String signIn(String name, String md5) throws Exception {
        // Stores the login's SSO token first, then asks my_info with the token formatted from it
        // and stores that user. The return value is the same formatted token used for later direct
        // requests.
        AccountManager accounts = AccountManager.getInstance();

        accounts.saveSsoToken(Parser.parseObject(fetch(ApiRequests.login(name, md5)), SSOToken.class, "data"));
        // When login gave no short token, my_info is asked with a null token instead of formatting
        // a null.
        accounts.saveUser(Parser.parseObject(fetch(ApiRequests.getMyInfo(accounts.getShortToken() == null ? null : AccountManager.formatToken(accounts.getShortToken()))), User.class, "data"));
        return AccountManager.formatToken(accounts.getShortToken());
    }

    static void await(Callable<Boolean> done) throws Exception {
        // At most 500 polls of 10 ms. The closing assertTrue turns a timeout into a test failure.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private static User me(String token) throws Exception {
        return Parser.parseObject(fetch(ApiRequests.getMyInfo(token)), User.class, "data");
    }

    @Test
    public void feedbackIsSent() throws Exception {
        signIn("看客", "e10adc3949ba59abbe56e057f20f883e");
        final FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();

        // Submitting with empty content sends nothing, so no report has reached the server.
        activity.feedback_submit();
        assertEquals(0, server.getReports().size());
        activity.feedback_content.setText("弹幕卡顿");
        activity.findViewById(R.id.feedback_submit).performClick();
        // The activity finishing marks the submit as done, after which the report is on the
        // server.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        JSONObject report = server.getReports().get(0);
        assertEquals("弹幕卡顿", report.getString("content"));
        // The report carries the signed-in user's uid, 1001.
        assertEquals(1001, report.getIntValue("uid"));
    }

    @Test
    public void avatarIsUploaded() throws Exception {
        signIn("看客", "e10adc3949ba59abbe56e057f20f883e");
        Bitmap picture = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // The test writes this file and later compares the served avatar with its bytes.
        File crop = new File(PackageHelper.ExternalStoragePackageDir + "/avatar_temp_crop.png");
        FileOutputStream out = new FileOutputStream(crop);

        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        final AvatarActivity activity = Robolectric.buildActivity(AvatarActivity.class).setup().get();
        // The crop screen's answer opens the upload dialog.
        activity.onActivityResult(3, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("uploadDialog");
        dialog.getDialog().findViewById(R.id.upload_ok).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The activity setting RESULT_OK marks the upload as finished.
                return shadowOf(activity).getResultCode() == Activity.RESULT_OK;
            }
        });
        // The avatar address the app kept from my_info now serves the uploaded picture.
        assertArrayEquals(Files.readAllBytes(crop.toPath()), new OkHttpClient().newCall(
                new Request.Builder().url(AccountManager.getInstance().getAvatarUrl()).build()).execute().body().bytes());
    }

    @Test
    public void phoneIsBoundWithTheRightCodeOnly() throws Exception {
        final String token = signIn("看客", "e10adc3949ba59abbe56e057f20f883e");
        final BindPhoneActivity activity = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        // The server keeps the phone code it sends under "captcha" plus the user's uid.
        final String key = "captcha" + AccountManager.getInstance().getUid();

        // Waiting for the code to exist shows the screen has already asked for one.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return server.getCaptcha(key) != null;
            }
        });
        View page = activity.getSupportFragmentManager().findFragmentByTag("bindPhoneDomesticFragment").getView();
        ((EditText) page.findViewById(R.id.bindphone_phone)).setText("13912345678");
        ((EditText) page.findViewById(R.id.bindphone_captcha)).setText("wrong");
        page.findViewById(R.id.bindphone_submit).performClick();
        // A fixed wait of about half a second takes the place of await, since a rejected code
        // changes nothing that could be polled. The phone is then checked to be still empty.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("", me(token).getMobile_phone());
        ((EditText) page.findViewById(R.id.bindphone_captcha)).setText(server.getCaptcha(key));
        page.findViewById(R.id.bindphone_submit).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "13912345678".equals(me(token).getMobile_phone());
            }
        });
    }

    @Test
    public void missionRewardIsTaken() throws Exception {
        // A different seeded user, whose own balance the reward is measured against.
        final String token = signIn("主播甲", "e80b5017098950fc58aad83c8c14978e");
        final MissionActivity activity = Robolectric.buildActivity(MissionActivity.class).setup().get();
        // missionHelper is private, so it is read by reflection to reach its token and captcha
        // image and to tap the grid.
        Field field = MissionActivity.class.getDeclaredField("missionHelper");
        field.setAccessible(true);
        MissionHelper helper = (MissionHelper) field.get(activity);
        final int balls = me(token).getBalls();

        // The page's "bind mail" entry (done, 50 balls) asks for the tap captcha, then the reward.
        final WebView web = (WebView) activity.findViewById(R.id.swipe_webview);
        final ShadowWebView page = Shadow.extract(web);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return page.getLastLoadedUrl() != null;
            }
        });
        // The task page is the stand-in's (its host is the task host); the browser reports its start.
        page.getWebViewClient().onPageStarted(web, page.getLastLoadedUrl(), null);
        // The JavaScript interface's type is not referenced here, so invokeCommand is found by
        // reflection. The JSON is the task entry described above: task 1, worth 50.
        Object command = page.getJavascriptInterface("Command");
        command.getClass().getMethod("invokeCommand", String.class).invoke(command, "{\"tid\":1,\"ps\":50,\"a\":0,\"text\":\"绑定邮箱\"}");
        Field tokenField = MissionHelper.class.getDeclaredField("token");
        tokenField.setAccessible(true);
        final String[] answer = new String[1];
        final MissionHelper mission = helper;
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The tap captcha is stored under "tap" plus the helper's private token, so
                // polling the server here also captures the answer.
                return (answer[0] = server.getCaptcha("tap" + tokenField.get(mission))) != null;
            }
        });
        final Field image = MissionHelper.class.getDeclaredField("validate_src");
        image.setAccessible(true);
        // Taps wait until the captcha image is shown in the helper's ImageView.
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ((ImageView) image.get(mission)).getDrawable() != null;
            }
        });
        // Each digit is a cell index 0 to 8, passed as column cell % 3 and row cell / 3: '5' taps
        // column 2, row 1.
        for (char cell : answer[0].toCharArray()) {
            helper.onGridClick((cell - '0') % 3, (cell - '0') / 3);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The user kept by AccountManager must gain the 50 balls, and the server's my_info must
        // agree afterwards.
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return AccountManager.getInstance().getUser().getBalls() == balls + 50;
            }
        });
        assertEquals(balls + 50, me(token).getBalls());
    }
}
