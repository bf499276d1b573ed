/*
 * Drives the message module's screens end to end under Robolectric, against the `server` object
 * and database the test base provides. Each test opens an activity through `open`, acts on its
 * views with `click` and `press`, then checks three things: the rows its RecyclerViews show, what
 * the server recorded, and rows in the `DataManager` database. `store` seeds rows that belong to
 * another account and `stored` counts matching rows, so a test can check that work done for the
 * signed-in account "1a" leaves those rows alone. `click` must be used for every click that could
 * follow another within 800 ms.
 */
package com.evmeto.message.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.evmeto.localbridge.bean.Bridge;
import com.evmeto.localbridge.utils.BridgeConst;
import com.evmeto.localbridge.utils.BridgeRxBus;
import com.evmeto.message.MessageTestBase;
import com.evmeto.message.R;
import com.evmeto.message.data.DataManager;
import com.evmeto.message.presenter.MessagePresenter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends MessageTestBase {

    /**
     * Adds the "fid" extra only when one is given; list screens take null. `setup()` carries the
     * activity through create, start and resume, so its views are laid out when it is returned.
     */
    private static <T extends Activity> T open(Class<T> c, String fid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
        if (fid != null) {
            intent.putExtra("fid", fid);
        }
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /**
     * After the click, idling the main looper runs the work the click posted, so a test can assert
     * straight after this returns.
     */
    private static void click(Activity a, int id) throws InterruptedException {
        Thread.sleep(850); // the screens drop a second click within 800 ms
        a.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the given button of the newest dialog, for example `DialogInterface.BUTTON_NEGATIVE`;
     * the dialog must be an AppCompat `AlertDialog` or the cast throws.
     */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Stores a row the way an earlier session (or another account on this device) left it. */
    private static void store(Uri uri, String... columnsAndValues) {
        ContentValues values = new ContentValues();
        // Reads the arguments as column, value pairs, so ("uid", "2b", "fid", "1a") stores uid=2b
        // and fid=1a; an odd count throws `ArrayIndexOutOfBoundsException` on the missing value.
        for (int i = 0; i < columnsAndValues.length; i += 2) values.put(columnsAndValues[i], columnsAndValues[i + 1]);
        DataManager.getDatabaseHelper().insert(uri, values);
    }

    /**
     * Binds `args` to the `?` marks of `where` and returns the row count, closing the cursor
     * before it returns.
     */
    private static int stored(Uri uri, String where, String... args) {
        Cursor c = DataManager.getDatabaseHelper().query(uri, null, where, args, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void conversationListShowsServerConversationsAndUnreadCount() {
        MessageActivity activity = open(MessageActivity.class, null);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view_main);
        // The order is checked exactly: the friend-apply entry heads the list, above the
        // conversations.
        assertEquals(Arrays.asList("好友申请", "鲨鱼娘", "Alice"), rowTexts(list, R.id.tv_mail_chat_username));
        assertTrue(rowTexts(list, R.id.tv_mail_chat_content).contains("在吗"));
        // two unread from Alice, one unseen apply, one unread mail
        assertEquals(4, MessagePresenter.getInstance().getUnReadCount());
    }

    @Test
    public void chatShowsHistorySendsAndFlagsNonFriends() throws Exception {
        ChatActivity chat = open(ChatActivity.class, "2b");
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.recycler_chat);
        assertTrue(rowTexts(list, R.id.tv_chat_content).containsAll(Arrays.asList("hi", "hello", "在吗")));
        ((EditText) chat.findViewById(R.id.et_chat_content)).setText("第一行\n第二行");
        click(chat, R.id.bt_chat_send);
        // The newline typed into the box reaches the server as `<br>`, while the list below still
        // shows the two lines split by a real newline.
        assertEquals("第一行<br>第二行", server.lastMessage("1a", "2b"));
        // The list is newest first: the sent message sits above the older history.
        assertEquals(Arrays.asList("第一行\n第二行", "在吗", "hello", "hi"), rowTexts(list, R.id.tv_chat_content)); // each once
        // "more" menu, item 1: delete the friend, confirmed with the dialog's delete button
        click(chat, R.id.rl_head_nav_right);
        ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_setting_dialog)).getChildAt(1).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(server.areFriends("1a", "2b"));
        // not a friend: the server answers 6004 and the message is kept as failed with the re-add prompt
        ChatActivity stranger = open(ChatActivity.class, "5e");
        ((EditText) stranger.findViewById(R.id.et_chat_content)).setText("hello?");
        click(stranger, R.id.bt_chat_send);
        assertEquals(null, server.lastMessage("1a", "5e"));
        Cursor c = DataManager.getDatabaseHelper().query(DataManager.getDatabaseHelper().getMessageUri(), null, "fid = ?", new String[]{"5e"}, null);
        assertTrue(c.moveToFirst());
        assertEquals(-1, c.getInt(c.getColumnIndex("sendState")));
        // resending it leaves another conversation's stored message of the same local second alone
        Uri messages = DataManager.getDatabaseHelper().getMessageUri();
        // The timestamp is read from `c` before `c` is closed. It gives another conversation, 2b,
        // a row with the same local timestamp as the failed message, so the count after the resend
        // shows the resend only touched its own row.
        store(messages, "uid", "1a", "fid", "2b", "content", "同一秒", "timeStampLocal", c.getString(c.getColumnIndex("timeStampLocal")));
        c.close();
        RecyclerView failed = (RecyclerView) stranger.findViewById(R.id.recycler_chat);
        // Takes the failed row's position from `rowTexts` and uses it as a child index, which
        // holds only while every row is laid out as a child in list order.
        failed.getChildAt(rowTexts(failed, R.id.tv_chat_content).indexOf("hello?")).findViewById(R.id.iv_chat_resend).performClick();
        assertEquals(1, stored(messages, "fid = ? AND content = ?", "2b", "同一秒"));
    }

    @Test
    public void friendListIsSortedWithLetterIndex() {
        // A friend row stored under uid 2b, not the signed-in account, which the refresh must not
        // remove.
        store(DataManager.getDatabaseHelper().getFriendUri(), "uid", "2b", "fid", "1a", "nickname", "小明"); // another account's
        FriendListActivity activity = open(FriendListActivity.class, null);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_friend_list);
        List<String> names = rowTexts(list, R.id.tv_friend_nickname);
        assertTrue(names.indexOf("Alice") < names.indexOf("张三"));
        List<String> letters = new ArrayList<>();
        for (String l : rowTexts(list, R.id.tv_friend_catalog)) {
            // Keeps only single-letter index headers, so the check below means exactly two groups
            // appear, A and then Z.
            if (l.matches("[A-Z#]")) letters.add(l);
        }
        assertEquals(Arrays.asList("A", "Z"), letters);
        // pull to refresh: only the signed-in account's stored friends are replaced
        View pull = activity.findViewById(R.id.refresh_friend_list);
        // Each pair is a touch action and its y: down at 0, moves to 100 and 400, up at 400, all
        // at x=10. This is a downward drag long enough to start the pull-to-refresh.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
        }
        // After the refresh the other account's row is still there, so only the signed-in
        // account's friends were replaced.
        assertEquals(1, stored(DataManager.getDatabaseHelper().getFriendUri(), "uid = ?", "2b"));
    }

    @Test
    public void appliesAgreeAndIgnore() throws Exception {
        server.send("4d", "1a", "");
        server.apply("4d", "1a", "hi");
        // An apply stored for account 2b, which the agree and ignore actions below must not touch.
        store(DataManager.getDatabaseHelper().getFriendApplyUri(), "uid", "2b", "fid", "3c", "nickname", "张三"); // another account's
        FriendApplyActivity activity = open(FriendApplyActivity.class, null);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_friend_apply);
        assertTrue(rowTexts(list, R.id.tv_apply_username).containsAll(Arrays.asList("Bob", "李四")));
        int bob = rowTexts(list, R.id.tv_apply_username).indexOf("Bob");
        list.getChildAt(bob).findViewById(R.id.tv_agree).performClick();
        assertTrue(server.areFriends("1a", "4d"));
        // These clicks call `performClick` directly rather than `click`, so this sleep clears the
        // 800 ms double-click window before the second one.
        Thread.sleep(850);
        int li = rowTexts(list, R.id.tv_apply_username).indexOf("李四");
        list.getChildAt(li).findViewById(R.id.tv_apply_ignore_delete).performClick();
        assertFalse(server.areFriends("1a", "5e"));
        assertEquals(3, server.applyState("5e", "1a"));
        assertEquals(1, stored(DataManager.getDatabaseHelper().getFriendApplyUri(), "uid = ?", "2b"));
    }

    @Test
    public void mailShowsSystemMessages() {
        MailActivity activity = open(MailActivity.class, null);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_mail);
        List<String> rows = rowTexts(list, R.id.tv_chat_content);
        // the local welcome row (the list was empty when the screen opened) and the server's mail, each once
        assertEquals(2, rows.size());
        assertEquals("欢迎使用私信 帮助", rows.get(1));
    }

    @Test
    public void addFriendWithAntiHarassmentNeedsFins() throws Exception {
        // Records the type of every `Bridge` event posted on the bus, to see whether the screen
        // asked the host to open recharge.
        List<Integer> bridge = new ArrayList<>();
        BridgeRxBus.getInstance().toObservable(Bridge.class).subscribe(b -> bridge.add(b.type));
        FriendAddedActivity activity = open(FriendAddedActivity.class, "4d");
        click(activity, R.id.rl_head_nav_right);
        press(DialogInterface.BUTTON_POSITIVE); // "去充值": no fins by default
        assertTrue(bridge.contains(BridgeConst.RECHARGE));
        // While the balance is zero, no apply reaches 4d.
        assertEquals(0, server.appliesTo("4d"));
        server.setFin("1a", 5);
        click(activity, R.id.rl_head_nav_right);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, server.appliesTo("4d"));
        // The balance drops from 5 to 3, so an apply to an anti-harassment user costs 2 fins.
        assertEquals(3f, server.fin("1a"), 0.01);
        // a user without anti-harassment gets the request at once
        FriendAddedActivity plain = open(FriendAddedActivity.class, "5e");
        ((EditText) plain.findViewById(R.id.et_friend_content)).setText("你好");
        // For 5e the send needs no dialog: the click alone delivers the apply.
        click(plain, R.id.rl_head_nav_right);
        assertEquals(1, server.appliesTo("5e"));
    }

    @Test
    public void searchFindsUsersAndKeepsHistory() throws Exception {
        SearchActivity activity = open(SearchActivity.class, null);
        ((EditText) activity.findViewById(R.id.et_search_text)).setText("b");
        click(activity, R.id.tv_search);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_search);
        assertEquals(Arrays.asList("Bob"), rowTexts(list, R.id.tv_search_username));
        // The search also writes its key to the history table; the first stored row must hold "b".
        Cursor c = DataManager.getDatabaseHelper().queryAll(DataManager.getDatabaseHelper().getSearcHistoryUri());
        assertTrue(c.moveToFirst());
        assertEquals("b", c.getString(c.getColumnIndex("searchKey")));
        c.close();
    }

    @Test
    public void reportSendsReasons() throws Exception {
        ReportActivity activity = open(ReportActivity.class, "2b");
        // With no reason selected, pressing report sends nothing.
        click(activity, R.id.tv_report);
        assertTrue(server.reports.isEmpty()); // no reason chosen
        click(activity, R.id.rl_report_harass);
        click(activity, R.id.tv_report);
        assertEquals("2b", server.reports.get(0).get("dst_uid"));
        // The harassment option is sent as "3" inside the `type` field.
        assertTrue(server.reports.get(0).get("type").contains("3"));
    }

    @Test
    public void settingCommitsAntiHarassmentOnBack() throws Exception {
        SettingActivity activity = open(SettingActivity.class, null);
        // The switch change is checked only after `onBackPressed`, the point at which the screen
        // sends it.
        click(activity, R.id.switch_anti_harass);
        activity.onBackPressed();
        assertTrue(server.antiHarassment("1a"));
    }

    @Test
    public void feedbackIsSent() throws Exception {
        SuggestionActivity activity = open(SuggestionActivity.class, null);
        // An empty box sends nothing.
        click(activity, R.id.tv_head_nav_right);
        assertTrue(server.feedbacks.isEmpty());
        ((EditText) activity.findViewById(R.id.et_suggestion)).setText(" 很好用 ");
        click(activity, R.id.tv_head_nav_right);
        assertEquals("很好用", server.feedbacks.get(0).get("content"));
    }
}
