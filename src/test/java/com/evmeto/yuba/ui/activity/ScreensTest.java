/*
 * Robolectric tests open each posting screen the way the app does, through its static start method
 * on a plain host activity. They fill the screen's fields, press its send control and check what
 * reaches the CommunityServer or which broadcast goes out. setUp initializes the SDK and image
 * loading and stores a usable token, so screens act as a logged-in user. Because sending completes
 * asynchronously, tests wait for the screen to finish or for a toast before asserting.
 */
package com.evmeto.yuba.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.evmeto.yuba.R;
import com.evmeto.yuba.Yuba;
import com.evmeto.yuba.bean.LoginUser;
import com.evmeto.yuba.server.CommunityServer;
import com.evmeto.yuba.widget.CustomCommentEditText;
import com.evmeto.yuba.widget.CustomJokeEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private CommunityServer server;
    private Application app;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = CommunityServer.shared();
        app = RuntimeEnvironment.getApplication();
        Yuba.initYubaApplication(app);
        com.evmeto.yuba.util.FrescoUtil.init(app);
        LoginUser.setToken(app, "tok-1001");
        LoginUser.setTokenAvailable(app, true);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Class<T> cls) {
        Intent i = shadowOf(host).getNextStartedActivity();
        if (i == null) i = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /**
     * Scans every recorded broadcast and keeps the last one with the action, or returns null if
     * none matches.
     */
    private Intent lastBroadcast(String action) {
        Intent last = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) if (action.equals(i.getAction())) last = i;
        return last;
    }

    @Test
    public void newPostDraftThenPublish() throws Exception {
        NewPostActivity.start(host, "7");
        NewPostActivity a = open(NewPostActivity.class);
        a.mEditPostTitle.setText("草稿标题");
        // Finishing with a typed title stores a draft, which the second screen for the same topic
        // "7" restores.
        a.finish();
        NewPostActivity.start(host, "7");
        NewPostActivity b = open(NewPostActivity.class);
        assertEquals("草稿标题", b.mEditPostTitle.getText().toString());
        // RecyclerView creates its child views only after measure and layout; without them
        // getChildAt(0) returns null.
        b.mRecyclerView.measure(0, 0);
        b.mRecyclerView.layout(0, 0, 480, 800);
        EditText body = (EditText) b.mRecyclerView.getChildAt(0).findViewById(R.id.edt_post_content);
        body.requestFocus();
        body.setText("正文内容");
        b.findViewById(R.id.bt_right_head).performClick();
        CommunityServer.await(b::isFinishing);
        // reduce((x, y) -> y) takes the last value in the posts map's iteration order.
        assertEquals("草稿标题", server.posts.values().stream().reduce((x, y) -> y).get().get("title"));
    }

    @Test
    public void answerFromPostAnswerScreen() throws Exception {
        PostAnswerActivity.start(host, "7", "501", 1002, false);
        PostAnswerActivity a = open(PostAnswerActivity.class);
        ((EditText) a.findViewById(R.id.edt_post_content)).setText("楼主说得对");
        a.findViewById(R.id.bt_right_head).performClick();
        CommunityServer.await(a::isFinishing);
        assertNotNull(lastBroadcast("com.douyusdk.postAnswer"));

        // An answer ending in a picture with no newline after it uploads that picture.
        File img = new File(app.getCacheDir(), "cat.png");
        try (FileOutputStream out = new FileOutputStream(img)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PostAnswerActivity.start(host, "7", "501", 1002, false);
        PostAnswerActivity b = open(PostAnswerActivity.class);
        ((EditText) b.findViewById(R.id.edt_post_content)).setText("有图\n#[pic," + img.getPath() + "]");
        b.findViewById(R.id.bt_right_head).performClick();
        CommunityServer.await(b::isFinishing);
        String content = (String) server.answers.values().stream().reduce((x, y) -> y).get().get("content");
        // The content is passed as the assertion message, so a mismatch shows what was stored.
        assertTrue(content, content.matches("有图\\s*#\\[pic,http://.+\\]"));
    }

    @Test
    public void commentAndJokeScreens() throws Exception {
        KeyBoardComment.start(host, "7", "501", 0, null, "detail");
        KeyBoardComment c = open(KeyBoardComment.class);
        CustomCommentEditText e = (CustomCommentEditText) c.findViewById(R.id.edit_comment);
        e.setText("评论");
        e.onEditorAction(e, EditorInfo.IME_ACTION_SEND, null);
        // Either a toast or the screen finishing ends the wait.
        CommunityServer.await(() -> ShadowToast.getLatestToast() != null || c.isFinishing());

        KeyBoardActivity.start(host, 42);
        KeyBoardActivity k = open(KeyBoardActivity.class);
        CustomJokeEditText j = (CustomJokeEditText) k.findViewById(R.id.custom_editText);
        j.setText("好笑");
        j.onEditorAction(j, EditorInfo.IME_ACTION_SEND, null);
        CommunityServer.await(k::isFinishing);
        assertNotNull(lastBroadcast("com.douyusdk.jokeComment"));
    }

    @Test
    public void voteAndLevelNameScreens() throws Exception {
        VotePostActivity.start(host, 7);
        VotePostActivity v = open(VotePostActivity.class);
        v.mEditPostTitle.setText("周末去哪");
        v.mRecyclerView.measure(0, 0);
        v.mRecyclerView.layout(0, 0, 480, 800);
        // Fills the first two option rows; both need a text before the vote is sent.
        for (int i = 0; i < 2; i++) {
            EditText option = (EditText) v.mRecyclerView.getChildAt(i).findViewById(R.id.edt_vote_post_option);
            option.requestFocus();
            option.setText(i == 0 ? "山" : "海");
        }
        v.findViewById(R.id.bt_right_head).performClick();
        CommunityServer.await(v::isFinishing);

        LevelNameActivity.start(host, "7", new ArrayList<>(Arrays.asList("a", "b", "c", "d")));
        LevelNameActivity l = open(LevelNameActivity.class);
        l.findViewById(R.id.bt_right_head).performClick();
        CommunityServer.await(l::isFinishing);
        // The four names are sent unedited and stored under group "7" in the same order.
        assertEquals(Arrays.asList("a", "b", "c", "d"), server.levelAlias.get("7"));
    }

    @Test
    public void previewAndLogin() throws Exception {
        ImagePreviewActivity.start(host, new String[]{"http://" + server.host() + "/images/x.200x0.jpg"}, 0);
        ImagePreviewActivity p = open(ImagePreviewActivity.class);
        p.findViewById(R.id.tv_image_save).performClick();
        // This picture was never fetched into the disk cache, so saving it shows the fail string.
        assertEquals(app.getString(R.string.yuba_image_preview_activity_image_save_fail), ShadowToast.getTextOfLatestToast());
        // JS sends a negative index to hide the counter; saving before paging saves the first picture.
        ImagePreviewActivity.start(host, new String[]{"http://" + server.host() + "/images/y.jpg"}, -1);
        ImagePreviewActivity q = open(ImagePreviewActivity.class);
        q.findViewById(R.id.tv_image_save).performClick();
        // Two toasts in all: the failure from the first screen and the one from this save.
        assertEquals(2, ShadowToast.shownToastCount());

        LoginActivity.startForResult(host);
        LoginActivity l = open(LoginActivity.class);
        ((EditText) l.findViewById(R.id.edt_name_login)).setText("yuba_tester");
        ((EditText) l.findViewById(R.id.edt_pwd_login)).setText("secret123");
        // A name and password login must end with "tok-1001" stored as the token.
        l.findViewById(R.id.bt_login).performClick();
        CommunityServer.await(l::isFinishing);
        assertEquals("tok-1001", LoginUser.getToken(app));
    }
}
