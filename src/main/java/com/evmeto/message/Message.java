/*
 * Module-side entry point with static methods for the host (start, login, logout) and a bus
 * subscriber, set up in initMessageApplication, that serves LocalBridge's requests. Incoming fids
 * are decimal strings; they are parsed to int and turned into a uid with Base62Util.encode before
 * any lookup or navigation. Answers go back as new Bridge posts on the same bus: IS_FRIEND_MSG,
 * GET_UNREAD_COUNT, TOKEN and RECHARGE. initMessageApplication initializes MessageApplication
 * before it subscribes.
 */
package com.evmeto.message;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.evmeto.localbridge.bean.Bridge;
import com.evmeto.localbridge.utils.BridgeConst;
import com.evmeto.localbridge.utils.BridgeRxBus;
import com.evmeto.message.bean.Friend;
import com.evmeto.message.constant.UrlConstant;
import com.evmeto.message.data.DataManager;
import com.evmeto.message.module.LoginModule;
import com.evmeto.message.presenter.FriendListPresenter;
import com.evmeto.message.presenter.MessagePresenter;
import com.evmeto.message.utils.Base62Util;
import com.evmeto.message.views.ChatActivity;
import com.evmeto.message.views.FriendAddedActivity;
import com.evmeto.message.views.MessageActivity;

import java.util.Map;

import rx.functions.Action1;

/**
 * SDK操作的入口类，使用静态方法来供外部调用
 * 使用：<br/>
 * Message.login(token,deviceId)
 */

public class Message {


    private static final String TAG = Message.class.getName();
    private static final String CHAT = "chat";
    private static final String ADD_FRIEND = "addFriend";

    /**
     * 打开私信界面，按params中的flag和fid跳转到加好友或聊天界面
     */
    public static void start(Context context, Map<String, String> params) {
        // The flag is saved before any screen is started.
        DataManager.getSharePrefreshHelper().setBoolean("isOpenMail", true);
        // Opened for every flag, including unknown or missing ones, under the flagged screen.
        Intent messageIntent = new Intent(context, MessageActivity.class);
        context.startActivity(messageIntent);
        // A missing or unknown flag leaves only the message list open. For addFriend and chat, fid
        // must fit an int, or parseInt throws after MessageActivity was already started; fid "123"
        // becomes int 123 and then its Base62 uid.
        String flag = params.get("flag");
        if (ADD_FRIEND.equals(flag)) {
            String fid = params.get("fid");
            int uid = Integer.parseInt(fid);
            String uidStr = Base62Util.encode(uid);
            FriendAddedActivity.start(context, uidStr);
        } else if (CHAT.equals(flag)) {
            String fid = params.get("fid");
            int uid = Integer.parseInt(fid);
            String uidStr = Base62Util.encode(uid);
            ChatActivity.start(context, uidStr);
        }

    }

    /**
     * sdk初始化方法 在Application中调用
     * 监听来自app的跳转
     *
     * @param application
     */
    public static void initMessageApplication(Application application) {
        MessageApplication.getInstance().init(application);
        BridgeRxBus.getInstance().toObservable(Bridge.class)
                .subscribe(new Action1<Bridge>() {
                    @Override
                    public void call(Bridge bridge) {
                        // Only these five types are acted on; replies this class posts also pass
                        // through here and are ignored.
                        switch (bridge.type) {
                            case BridgeConst.Main:
                                //聊天主界面
                                Intent messageIntent = new Intent(bridge.context, MessageActivity.class);
                                // The context may be a non-Activity context such as the
                                // Application, and starting an activity from one needs a new task.
                                messageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                bridge.context.startActivity(messageIntent);
                                break;
                            case BridgeConst.CHAT:
                                //聊天界面
                                String uid = Base62Util.encode(Integer.parseInt(bridge.fid));
                                // When the target uid equals the logged-in uid, the message list
                                // opens instead of a chat with oneself; both sides of the
                                // comparison are Base62 strings.
                                if (DataManager.getSharePrefreshHelper().getString("uid").equals(uid)) {
                                    Intent intent = new Intent(bridge.context, MessageActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    bridge.context.startActivity(intent);
                                } else {
                                    ChatActivity.start(bridge.context, uid);
                                }
                                break;
                            case BridgeConst.IS_FRIEND_YUBA:
                                // Runs synchronously on the delivery thread, and its answer is
                                // posted back on the same bus.
                                isFriend(bridge.fid);
                                break;
                            case BridgeConst.GET_UNREAD_COUNT_MSG:
                                getUnReadCount();
                                break;
                            case BridgeConst.DEV_MODE:
                                // bridge.isRelease is passed to setDevMode unchanged.
                                UrlConstant.setDevMode(bridge.isRelease);
                                break;
                        }
                    }
                });
    }


    /**
     * 登陆
     *
     * @param token
     */
    public static void login(String token, String deviceId) {
        Log.d(TAG, "login");
        // TextUtils.isEmpty covers both null and "", and either one throws before anything is
        // stored.
        if (TextUtils.isEmpty(token)) {
            throw new NullPointerException("token is null");
        }
        // deviceId is stored unchecked, before login starts with the token.
        DataManager.getSharePrefreshHelper().setString("deviceId", deviceId);
        LoginModule.getInstance().login(token);
    }

    /**
     * 退出登陆
     */
    public static void logout() {
        Log.d(TAG, "logout");
        LoginModule.getInstance().logout();
    }

    /**
     * 跳转充值界面
     */
    public static void recharge() {
        // Carries no payload; LocalBridge turns it into onRecharge when a recharge listener is
        // set.
        Bridge bridge = new Bridge();
        bridge.type = BridgeConst.RECHARGE;
        BridgeRxBus.getInstance().post(bridge);
    }

    /**
     * 新消息的未读消息数
     */
    public static void postMsgUnReadCount(int unReadCount) {
        Log.d(TAG, "Msg unRead count：" + unReadCount);
        Bridge bridge = new Bridge();
        // LocalBridge's subscriber forwards type 3 with this count to onNewMsg.
        bridge.type = BridgeConst.GET_UNREAD_COUNT;
        bridge.unReadCount = unReadCount;
        BridgeRxBus.getInstance().post(bridge);
    }

    /**
     * 添加好友返回数据
     *
     * @param isAddFriendSuccess
     */
    @Deprecated
    public static void addFriendCallback(boolean isAddFriendSuccess) {
        Bridge bridge = new Bridge();
        bridge.type = BridgeConst.ADD_FRIEND_MSG;
        bridge.isAddFriendSuccess = isAddFriendSuccess;
        BridgeRxBus.getInstance().post(bridge);
    }

    /**
     * token过期
     */
    public static void tokenExpiredCallback(int state) {
        Bridge bridge = new Bridge();
        bridge.type = BridgeConst.TOKEN;
        // state reaches onTokenInvalidate unchanged.
        bridge.state = state;
        BridgeRxBus.getInstance().post(bridge);
    }

    /**
     * 判断是否为好友
     */
    @Deprecated
    public static void isFriend(String fid) {
        int uidInt = Integer.parseInt(fid);
        String uid = Base62Util.encode(uidInt);
        FriendListPresenter friendListPresenter = FriendListPresenter.getInstance();
        // Looks the uid up in FriendListPresenter's friend data; a null result means not a friend.
        Friend friend = friendListPresenter.queryFriendInfo(uid);
        Bridge bridge = new Bridge();
        // The reply carries only isFriend, not the fid it answers.
        bridge.type = BridgeConst.IS_FRIEND_MSG;
        bridge.isFriend = friend != null;
        BridgeRxBus.getInstance().post(bridge);
    }

    /**
     * 获取未读消息数
     */
    public static void getUnReadCount() {
        MessagePresenter messagePresenter = MessagePresenter.getInstance();
        // The count is read synchronously and posted as a GET_UNREAD_COUNT reply.
        int count = messagePresenter.getUnReadCount();
        postMsgUnReadCount(count);
    }

}
