package com.evmeto.message;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evmeto.message.server.MessageServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Scheduler;
import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.android.schedulers.AndroidSchedulers;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * Starts the stand-in messaging server, points the module at it ("message.server"), runs the module's Rx work on
 * the calling thread, starts the module as the app does and signs in as user "1a" (小明).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MessageTestBase {

    protected MessageServer server;

    @Before
    public void startModule() throws Exception {
        server = new MessageServer();
        System.setProperty("message.server", server.url());
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        RxAndroidPlugins.getInstance().reset();
        RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
            @Override
            public Scheduler getMainThreadScheduler() {
                return Schedulers.immediate();
            }
        });
        AndroidSchedulers.reset(); // drops a main-thread scheduler an earlier test's module work cached
        Message.initMessageApplication(RuntimeEnvironment.getApplication());
        Message.login("token-1a", "device-1");
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("message.server");
        RxJavaHooks.reset();
    }

    /** Text of the TextView with this id in each laid-out row of the list. */
    protected static java.util.List<String> rowTexts(RecyclerView list, int id) {
        for (int i = 0; i < 10; i++) { // lets replies still on their way from the server reach the list
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v instanceof android.widget.TextView) {
                texts.add(((android.widget.TextView) v).getText().toString());
            }
        }
        return texts;
    }
}
