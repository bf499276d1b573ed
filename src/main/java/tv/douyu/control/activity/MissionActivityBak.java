/*
 * Hosts a JavaScript-enabled web page of missions and exposes a bridge object named Command to it.
 * The page calls invokeCommand with a JSON string; a parsed Mission is posted to a Handler, which
 * passes it to MissionHelperImpl.showMission. The helper is subclassed so a user refresh reloads
 * the page through startAction, and its dialogs are dismissed in onDestroy. The page address comes
 * from API.q().
 */
package tv.douyu.control.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;

import com.quamedor.easyapp.frameworks.base.ActivityFramework;
import com.quamedor.easyapp.frameworks.swipe.webview.WebFramework;
import com.quamedor.easyapp.utils.JsonUtil;

import java.io.Serializable;

import tv.douyu.R;
import tv.douyu.misc.api.API;
import tv.douyu.model.bean.Mission;
import tv.douyu.wrapper.helper.MissionHelperImpl;

public class MissionActivityBak extends ActivityFramework {
    /**
     * Created without a Looper, so messages run on the thread that constructs the activity;
     * returning false lets Handler.handleMessage also see the message.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Only invokeCommand sends messages here, and it always puts a non-null Mission in
            // obj, so the cast holds.
            helper.showMission((Mission) message.obj);
            return false;
        }
    });
    private WebFramework webFramework;
    MissionHelperImpl helper;

    public static Intent newIntent(Context context) {
        return new Intent(context, MissionActivityBak.class);
    }

    @Override
    public void acquireArguments(Intent intent) {
    }

    @Override
    public void attachCallbacks() {
    }

    @Override
    public void configActivity() {
    }

    @Override
    public void createMenu() {
        setToolbarTitle(R.string.app_mission);
        enableDefaultToolbarNavigation();
    }

    @Override
    public void enquiryViews() {
        webFramework = new WebFramework(this);
        webFramework.setJavaScriptEnabled(true);
        // Pages reach the bridge as the global Command object, e.g. Command.invokeCommand(json).
        webFramework.addJavascriptInterface(new MissionInterface(), "Command");
        // When the helper reports a refreshed user, the mission page is loaded again.
        helper = new MissionHelperImpl(this) {
            @Override
            protected void onUserRefreshed() {
                startAction();
            }
        };
    }

    @Override
    public void establishCallbacks() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mission;
    }

    @Override
    public int getToolbarMenuId() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before super.onDestroy so none outlive the activity's window.
        helper.dismissDialogs();
        super.onDestroy();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    public void startAction() {
        webFramework.load(API.q().getUrl());
    }

    private class MissionInterface implements Serializable {
        private MissionInterface() {
        }

        /**
         * The annotation makes the method callable from page script; WebView runs such calls off
         * the UI thread, which is why work is handed to the handler.
         */
        @JavascriptInterface
        public void invokeCommand(String missionString) {
            Mission mission = JsonUtil.toObject(missionString, Mission.class);
            // A null parse result sends nothing.
            if (mission != null) {
                // obtainMessage takes a pooled message already targeted at the handler, so
                // sendToTarget delivers it there.
                Message message = handler.obtainMessage();
                message.obj = mission;
                message.sendToTarget();
            }
        }
    }
}
