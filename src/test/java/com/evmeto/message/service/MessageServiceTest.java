package com.evmeto.message.service;

import android.os.Looper;

import com.evmeto.localbridge.bean.Bridge;
import com.evmeto.localbridge.utils.BridgeConst;
import com.evmeto.localbridge.utils.BridgeRxBus;
import com.evmeto.message.MessageTestBase;
import com.evmeto.message.data.DataManager;
import com.evmeto.message.presenter.MessagePresenter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageServiceTest extends MessageTestBase {

    @Test
    public void pollUpdatesUnreadCountAndSummaryRows() {
        List<Integer> counts = new ArrayList<>();
        BridgeRxBus.getInstance().toObservable(Bridge.class).subscribe(b -> {
            if (b.type == BridgeConst.GET_UNREAD_COUNT) counts.add(b.unReadCount);
        });
        server.apply("4d", "1a", "hi");
        server.send("3c", "1a", "晚上好");
        // equal poll bounds from /mobileConfig used to throw in the service
        DataManager.getSharePrefreshHelper().setInt("inMinTime", 30);
        DataManager.getSharePrefreshHelper().setInt("inMaxTime", 30);
        Robolectric.buildService(MessageService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        // 2 applies + 3 unread messages + 1 mail, as the server counts them
        assertTrue(counts.contains(6));
        // the apply row carries the friends count, the mail row the systems count
        assertEquals(3, MessagePresenter.getInstance().getUnReadCount());
    }
}
