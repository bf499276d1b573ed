/*
 * Exercises the community module's API calls and input widgets against the server from
 * `CommunityServer.shared()` under Robolectric. `setUp` creates the Retrofit `APIHelper`, a host
 * activity and a stored, usable token. `send` enqueues a call with a `DefaultCallback` and blocks
 * in `CommunityServer.await` until either callback fires, returning the response data, or null on
 * failure. `form` builds the map that `HeaderHelper` signs and that is also sent as the body.
 * Failures show up as toasts, which the tests read through `ShadowToast`.
 */
package com.evmeto.yuba.network;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evmeto.yuba.R;
import com.evmeto.yuba.bean.ExperienceLv;
import com.evmeto.yuba.bean.HttpResult;
import com.evmeto.yuba.bean.LoginUser;
import com.evmeto.yuba.bean.PostAnswer;
import com.evmeto.yuba.network.retrofit.DefaultCallback;
import com.evmeto.yuba.network.retrofit.HeaderHelper;
import com.evmeto.yuba.network.retrofit.RetrofitHelper;
import com.evmeto.yuba.server.CommunityServer;
import com.evmeto.yuba.widget.CustomCommentEditText;
import com.evmeto.yuba.widget.CustomKeyboard;
import com.evtaria.content.model.CommentInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

import static org.junit.Assert.*;

/**
 * The module's jobs against the stand-in community server, through the network layer and the input widgets
 * the screens use.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityApiTest {
    /**
     * `shared()` hands back one server object, so posts and images from earlier tests may still be
     * there; the tests read the last post rather than a count.
     */
    private CommunityServer server;
    private Activity act;
    private APIHelper api;

    @Before
    public void setUp() throws Exception {
        server = CommunityServer.shared();
        api = RetrofitHelper.getRetrofit().create(APIHelper.class);
        act = Robolectric.buildActivity(Activity.class).setup().get();
        // The server's answers for this token carry uid 1001, as the answer test checks.
        LoginUser.setToken(act, "tok-1001");
        LoginUser.setTokenAvailable(act, true);
    }

    private <T> T send(Call<HttpResult<T>> call) throws Exception {
        // One-element arrays let the anonymous callback write results the test thread reads. `out`
        // stays null when `onFailure` runs, which is why failing calls return null.
        final Object[] out = new Object[1];
        final boolean[] done = new boolean[1];
        call.enqueue(new DefaultCallback<T>(act) {
            @Override
            public void onResponse(T data) {
                out[0] = data;
                done[0] = true;
            }

            @Override
            public void onFailure() {
                done[0] = true;
            }
        });
        CommunityServer.await(() -> done[0]);
        @SuppressWarnings("unchecked") T t = (T) out[0];
        return t;
    }

    private Map<String, String> form(String... kv) {
        Map<String, String> m = new HashMap<>();
        // Reads the arguments as key, value pairs; an odd count throws on the missing value.
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    @Test
    public void postWithTextAndUploadedImage() throws Exception {
        File img = new File(act.getCacheDir(), "cat.png");
        try (FileOutputStream out = new FileOutputStream(img)) {
            // A 40×30 PNG in the cache dir gives the keyboard a real local file to upload.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EditText edt = new EditText(act);
        edt.setId(R.id.edt_post_content);
        CustomKeyboard keyboard = new CustomKeyboard(act);
        LinearLayout root = new LinearLayout(act);
        root.addView(edt);
        root.addView(keyboard);
        // The edit text carries `edt_post_content` and sits in the content view with the keyboard,
        // and `setmEdtContent` then binds the keyboard to it.
        act.setContentView(root);
        keyboard.setmEdtContent(edt);
        edt.setText("看图\n#[pic," + img.getPath() + "]\n");

        final boolean[] submitted = new boolean[1];
        keyboard.setCallback(() -> submitted[0] = true);
        // `submitComment` uploads the pictures named in the text and then runs the callback, so
        // the wait ends once the upload URLs are known.
        keyboard.submitComment();
        CommunityServer.await(() -> submitted[0]);
        List<String> urls = keyboard.getUploadResponse();
        assertEquals(1, urls.size());
        // The server keeps each upload under the last path segment of its URL, and the stored
        // bytes are not empty.
        assertTrue(server.images.get(urls.get(0).substring(urls.get(0).lastIndexOf('/') + 1)).length > 0);

        // Replaces the local path in the `#[pic,...]` tag with the uploaded URL, leaving the rest
        // of the text as typed.
        String content = keyboard.replaceUploadImage(edt.getText().toString());
        assertEquals("看图\n#[pic," + urls.get(0) + "]\n", content);
        Map<String, String> params = form("title", "带图的帖子", "content", content, "tid", "7");
        // The header is signed over the same map that is sent as the body, as the server requires.
        ExperienceLv exp = send(api.releasePost(new HeaderHelper().getHeaderMap(act, "post", params, "POST"), params));
        assertTrue(exp.hasExp);
        assertEquals(content, server.posts.values().stream().reduce((a, b) -> b).get().get("content"));

        // the uploaded picture downloads back, and the task's result tells it is written
        File back = new File(act.getCacheDir(), "back/cat.png");
        com.evmeto.yuba.network.download.FileDownloadTask download = new com.evmeto.yuba.network.download.FileDownloadTask(urls.get(0), back) {
            public void onSuccess(File file) {
            }

            public void onProgress(long current, long total) {
            }
        };
        // `get` waits up to 10 s and returns the task's result, true once the file is written; the
        // length check then shows the whole upload came back.
        assertTrue(download.execute().get(10, java.util.concurrent.TimeUnit.SECONDS));
        assertEquals(server.images.get(urls.get(0).substring(urls.get(0).lastIndexOf('/') + 1)).length, back.length());
    }

    @Test
    public void answerThenCommentThenReplyToComment() throws Exception {
        Map<String, String> params = form("content", "沙发", "pid", "501");
        PostAnswer answer = send(api.postAnswer(new HeaderHelper().getHeaderMap(act, "answer", params, "POST"), params));
        assertEquals("501", answer.qid);
        // The answer's uid is the one tied to the token stored in `setUp`, and the answerer is not
        // the floor host.
        assertEquals(1001, answer.uid);
        assertFalse(answer.is_floor_host);

        CustomCommentEditText edit = new CustomCommentEditText(act);
        final ExperienceLv[] got = new ExperienceLv[1];
        edit.setSendListener(e -> got[0] = e);
        edit.setAidAndQid("501", answer.aid);
        edit.setText("说得好");
        // The IME send action submits the text. The listener receives the server's `ExperienceLv`,
        // and the box is cleared afterwards.
        edit.onEditorAction(edit, EditorInfo.IME_ACTION_SEND, null);
        CommunityServer.await(() -> got[0] != null);
        assertEquals(answer.aid, got[0].aid);
        assertEquals("", edit.getText().toString());

        // a reply to a comment that does not exist is refused with the server's message
        CommentInfo info = new CommentInfo();
        info.qid = "501";
        info.aid = answer.aid;
        info.uid = 1002;
        info.cid = "1";
        info.nickname = "老会员";
        // `setComment` turns the next send into a reply to comment "1"; the server has no such
        // comment and refuses it.
        edit.setComment(info, "7");
        edit.setText("回复");
        edit.onEditorAction(edit, EditorInfo.IME_ACTION_SEND, null);
        // The refusal comes back as a toast, so the test waits for one to appear.
        CommunityServer.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("评论不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void votePostNeedsTwoToEightOptions() throws Exception {
        Map<String, String> params = form("title", "吃什么", "content", "", "tid", "7", "options", "[\"面\"]");
        // A single option is refused: the call returns null and the server's message is toasted.
        assertNull(send(api.publishVotePost(new HeaderHelper().getHeaderMap(act, "post/vote", params, "POST"), params)));
        assertEquals("选项数目不对", ShadowToast.getTextOfLatestToast());

        params.put("options", "[\"面\",\"饭\"]");
        ExperienceLv exp = send(api.publishVotePost(new HeaderHelper().getHeaderMap(act, "post/vote", params, "POST"), params));
        assertTrue(exp.hasExp);
        // With two options the post succeeds, and the options are stored as a list in order.
        assertEquals(Arrays.asList("面", "饭"), server.posts.values().stream().reduce((a, b) -> b).get().get("options"));
    }

    @Test
    public void errorCodesReachErrorModule() throws Exception {
        // 206: the auth header does not match the request
        Map<String, String> params = form("content", "x", "pid", "501");
        // The header is signed over content "y" while the body sends "x", so the server answers
        // 206. That shows a toast but leaves the login in place.
        Map<String, String> headers = new HeaderHelper().getHeaderMap(act, "answer", form("content", "y", "pid", "501"), "POST");
        assertNull(send(api.postAnswer(headers, params)));
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(LoginUser.isLogin(act));
        // 212: an unknown token also marks the stored token unusable
        LoginUser.setToken(act, "nobody");
        // An unknown token gets 212, after which `LoginUser` reports not logged in.
        assertNull(send(api.loginYuba(new HeaderHelper().getHeaderMap(act, "user", null, "GET"))));
        assertFalse(LoginUser.isLogin(act));
        // 217: wrong password
        params = form("username", "yuba_tester", "password", "wrong");
        assertNull(send(api.login(new HeaderHelper().getHeaderMap(act, "login", params, "POST"), params)));
        assertEquals(act.getString(R.string.yuba_login_manager_impl_login_fail), ShadowToast.getTextOfLatestToast());
    }
}
