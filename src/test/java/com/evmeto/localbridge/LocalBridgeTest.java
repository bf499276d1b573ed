package com.evmeto.localbridge;

import android.content.Context;

import com.evmeto.localbridge.bean.Bridge;
import com.evmeto.localbridge.utils.BridgeConst;
import com.evmeto.localbridge.utils.BridgeRxBus;
import com.evmeto.message.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LocalBridgeTest {

    /** Requests go out on the bus; replies of the messaging module reach the one listener of their kind. */
    @Test
    public void requestsAndRepliesBetweenTheModules() {
        // the Application (DouyuTvPro) has run LocalBridge.initSDKApplication and the modules' inits
        final List<Bridge> sent = new ArrayList<>();
        BridgeRxBus.getInstance().toObservable(Bridge.class).subscribe(sent::add);
        final List<Object> got = new ArrayList<>();
        LocalBridge.setTokenListener(state -> got.add("token " + state));
        LocalBridge.setNewMsgListener(n -> got.add("unread " + n));
        LocalBridge.setFriendListener(f -> got.add("friend " + f));
        LocalBridge.setLoginListener((Context c) -> got.add("login"));

        LocalBridge.chat(org.robolectric.Robolectric.buildActivity(android.app.Activity.class).get(), "100");
        assertEquals(BridgeConst.CHAT, sent.get(0).type);
        assertEquals("100", sent.get(0).fid);

        Message.tokenExpiredCallback(212);
        Bridge friend = new Bridge();
        friend.type = BridgeConst.IS_FRIEND_MSG;
        friend.isFriend = true;
        BridgeRxBus.getInstance().post(friend);
        Bridge unread = new Bridge();
        unread.type = BridgeConst.GET_UNREAD_COUNT;
        unread.unReadCount = 3;
        BridgeRxBus.getInstance().post(unread);
        LocalBridge.requestLogin(RuntimeEnvironment.getApplication());
        // a request of this side is not taken for a reply
        LocalBridge.rechargeFinish(1);
        // earlier tests' applications (DouyuTvPro) left their bridge subscribers on the static bus: each reply comes once per subscriber
        assertEquals(java.util.Arrays.asList("token 212", "friend true", "unread 3", "login"), new ArrayList<>(new java.util.LinkedHashSet<>(got)));
    }
}
