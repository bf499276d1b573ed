/*
 * Tests the messaging module after MessageTestBase has started the server and signed in user 1a.
 * Requests posted on the bridge bus open screens or get replies on the same bus, link markup
 * without a URL stays text, app tokens sign in only known users, and an expired token is reported
 * back as a TOKEN bridge message.
 */
package com.evmeto.message;

import android.content.Intent;

import com.evmeto.localbridge.bean.Bridge;
import com.evmeto.localbridge.utils.BridgeConst;
import com.evmeto.localbridge.utils.BridgeRxBus;
import com.evmeto.message.data.DataManager;
import com.evmeto.message.views.ChatActivity;
import com.evmeto.message.presenter.SuggestionPresenter;
import com.evmeto.message.presenter.iview.SuggestionView;
import com.evmeto.message.views.MessageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageTest extends MessageTestBase {

    /**
     * Every bridge message seen on the bus once subscribed, requests of this test included, since
     * the subscription takes all Bridge posts.
     */
    private final List<Bridge> replies = new ArrayList<>();
    private final android.app.Activity caller = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).get();

    /**
     * Posts a request as the app would, with the caller activity as context so the screens it
     * starts can be read from its shadow.
     */
    private void post(int type, String fid) {
        Bridge b = new Bridge();
        b.type = type;
        b.fid = fid;
        b.context = caller;
        BridgeRxBus.getInstance().post(b);
    }

    @Test
    public void loginAndBridgeRequests() {
        // The base sign-in must already have stored a valid token and uid 1a.
        assertTrue(DataManager.getSharePrefreshHelper().isTokenAvailable());
        assertEquals("1a", DataManager.getSharePrefreshHelper().getString("uid"));
        BridgeRxBus.getInstance().toObservable(Bridge.class).subscribe(replies::add);
        post(BridgeConst.Main, null);
        assertEquals(MessageActivity.class.getName(), shadowOf(caller).getNextStartedActivity().getComponent().getClassName());
        post(BridgeConst.CHAT, "100");
        Intent chat = shadowOf(caller).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // Posting fid "100" must start the chat screen with the extra fid "1C".
        assertEquals("1C", chat.getStringExtra("fid"));
        post(BridgeConst.GET_UNREAD_COUNT_MSG, null);
        assertTrue(replies.stream().anyMatch(b -> b.type == BridgeConst.GET_UNREAD_COUNT));
        post(BridgeConst.IS_FRIEND_YUBA, "100");
        assertTrue(replies.stream().anyMatch(b -> b.type == BridgeConst.IS_FRIEND_MSG && !b.isFriend));
        // Logout is checked through its last bus reply, an unread count of 0, and the emptied
        // stored token.
        Message.logout();
        assertEquals(0, replies.get(replies.size() - 1).unReadCount);
        assertEquals("", DataManager.getSharePrefreshHelper().getString("token"));
    }

    @Test
    public void linkMarkupWithoutLabelAndUrlStaysText() {
        StringBuilder text = new StringBuilder();
        // Markup with a label but no URL must not become a link: every element is plain text and
        // the pieces join back to the input.
        for (com.evmeto.message.bean.ContentElement e : new com.evmeto.message.module.ContentParser().parser("a#[link,t]b")) {
            assertEquals(com.evmeto.message.module.ContentParser.ATTRIBUTE_TEXT, e.style);
            text.append(e.text);
        }
        assertEquals("a#[link,t]b", text.toString());
    }

    @Test
    public void theAppsLoginTokenSignsInItsUser() {
        Message.login("1001_1_abc_1_9", "device-1");
        assertEquals("g9", DataManager.getSharePrefreshHelper().getString("uid"));
        Message.login("9999_1_abc_1_9", "device-1");
        // A token for a user the server doesn't know leaves the earlier sign-in in place.
        assertEquals("g9", DataManager.getSharePrefreshHelper().getString("uid")); // unknown user: refused
    }

    @Test
    public void expiredTokenIsReportedToTheApp() {
        BridgeRxBus.getInstance().toObservable(Bridge.class).subscribe(replies::add);
        // Expiring the base sign-in's token makes the next request fail: the commit must call
        // commitFail and post a TOKEN reply with state 4203.
        server.expire("token-1a");
        final boolean[] failed = {false};
        SuggestionPresenter presenter = new SuggestionPresenter();
        presenter.attachActivity(new SuggestionView() {
            public void commitSuccess() {
            }

            public void commitFail() {
                failed[0] = true;
            }
        });
        java.util.Map<String, String> map = new java.util.HashMap<>();
        map.put("content", "hi");
        presenter.onCommit(map);
        assertTrue(failed[0]);
        // Reads the last reply, so the TOKEN message must be the latest bus post after the commit.
        assertEquals(BridgeConst.TOKEN, replies.get(replies.size() - 1).type);
        assertEquals(4203, replies.get(replies.size() - 1).state);
    }
}
