package com.evmeto.message.service;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.evmeto.localbridge.bean.Bridge;
import com.evmeto.localbridge.utils.BridgeConst;
import com.evmeto.localbridge.utils.BridgeRxBus;
import com.evmeto.message.MessageTestBase;
import com.evmeto.message.R;
import com.evmeto.message.data.DataManager;
import com.evmeto.message.presenter.MessagePresenter;
import com.evmeto.message.views.MailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static java.lang.Thread.sleep;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageServiceTest extends MessageTestBase {

    @Test
    public void pollUpdatesUnreadCountAndSummaryRows() throws InterruptedException {
        List<Integer> counts = new ArrayList<>();
        BridgeRxBus.getInstance().toObservable(Bridge.class).subscribe(b -> {
            if (b.type == BridgeConst.GET_UNREAD_COUNT) counts.add(b.unReadCount);
        });
        for (int i = 0; i < 15; i++) {
            server.mail("1a", "通知", "旧信" + i);
        }
        // the open mail screen with its second page loaded: the welcome row and 16 mails
        MailActivity mail = Robolectric.buildActivity(MailActivity.class).setup().get();
        RecyclerView mails = (RecyclerView) mail.findViewById(R.id.recycler_mail);
        rowTexts(mails, R.id.tv_chat_content);
        mail.onLoadMore();
        rowTexts(mails, R.id.tv_chat_content);
        assertEquals(17, mail.mMailPresenter.getData().size());
        sleep(1000); // the new mail is a second newer than the rows before it
        server.mail("1a", "通知", "新的站内信");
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
        // the open mail screen fetched the new mail: stored and shown at the top, the second page still there
        assertEquals("新的站内信", rowTexts(mails, R.id.tv_chat_content).get(0));
        assertEquals(18, mail.mMailPresenter.getData().size());
    }
}
