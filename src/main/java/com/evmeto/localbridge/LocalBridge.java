/*
 * Static hub between the host app and the message module, talking over the shared BridgeRxBus.
 * Outgoing methods build a Bridge, set a BridgeConst type plus the fields that type needs, and
 * post it. initSDKApplication subscribes to the bus and hands each incoming reply to the matching
 * listener. Listeners live in static fields, one per kind, and each setter replaces the previous
 * one. Replies reach a listener only after initSDKApplication has subscribed; requestLogin is the
 * one call that skips the bus and invokes its listener directly.
 */
package com.evmeto.localbridge;

import android.app.Application;
import android.content.Context;

import com.evmeto.localbridge.bean.Bridge;
import com.evmeto.localbridge.interfaces.OnCheckListener;
import com.evmeto.localbridge.interfaces.OnLoginListener;
import com.evmeto.localbridge.interfaces.OnNewMsgListener;
import com.evmeto.localbridge.interfaces.OnRechargeListener;
import com.evmeto.localbridge.interfaces.OnTokenListener;
import com.evmeto.localbridge.utils.BridgeConst;
import com.evmeto.localbridge.utils.BridgeRxBus;

import rx.functions.Action1;

/**
 * sdk和module之间的桥梁类，控制中心
 * 从sdk到module的模块间跳转都是通过它来实现的
 */

public class LocalBridge {

    /**
     * Read by the bus subscriber on each RECHARGE event; it stays null until setRechargeListener
     * is called.
     */
    private static OnRechargeListener mRechargeListener;
    /**
     * Set both by checkFriend and by setFriendListener, whichever runs last wins; it receives the
     * IS_FRIEND_MSG reply.
     */
    private static OnCheckListener mCheckListener;
    private static OnLoginListener mLoginListener;
    private static OnNewMsgListener mNewMsgListener;
    private static OnTokenListener mTokenListener;

    /**
     * 初始化方法，在Application中一次性调用
     *
     * @param application
     */
    public static void initSDKApplication(Application application) {
        // Fails fast on null, although the application is otherwise unused in this method.
        if (application == null) {
            throw new NullPointerException("application is null");
        }
        // Every Bridge posted on the bus, including this class's own requests, passes through
        // here; request types such as IS_FRIEND_YUBA or CHAT match no branch and are dropped.
        BridgeRxBus.getInstance().toObservable(Bridge.class)
                .subscribe(new Action1<Bridge>() {
                    @Override
                    public void call(Bridge bridge) {
                        // A reply whose listener is null is dropped, not queued. Example: a
                        // GET_UNREAD_COUNT (3) event with unReadCount 4 calls onNewMsg(4) only if
                        // a new-message listener is set.
                        if (bridge.type == BridgeConst.GET_UNREAD_COUNT && mNewMsgListener != null) {//获取未读消息
                            mNewMsgListener.onNewMsg(bridge.unReadCount);
                        } else if (bridge.type == BridgeConst.RECHARGE && mRechargeListener != null) {//充值中心
                            mRechargeListener.onRecharge();
                        } else if (bridge.type == BridgeConst.TOKEN && mTokenListener != null) {//token过期
                            mTokenListener.onTokenInvalidate(bridge.state);
                        } else if (bridge.type == BridgeConst.IS_FRIEND_MSG && mCheckListener != null) {//判断好友返回
                            mCheckListener.onCheckFinish(bridge.isFriend);
                        }
                    }
                });
    }

    /**
     * 检查是否为好友，结果通过监听器回调
     */
    @Deprecated
    public static void checkFriend(String fid, OnCheckListener onCheckListener){
        // The listener is stored before posting, so a reply that arrives during post still finds
        // it; it also replaces any listener from setFriendListener.
        mCheckListener = onCheckListener;
        Bridge bridge = new Bridge();
        bridge.type = BridgeConst.IS_FRIEND_YUBA;
        bridge.fid = fid;
        BridgeRxBus.getInstance().post(bridge);
    }

    /**
     * 打开消息的列表界面
     *
     * @param context
     */
    public static void openIM(Context context) {
        Bridge bridge = new Bridge();
        bridge.type = BridgeConst.Main;
        // The context travels inside the Bridge so the module can start its activity from it.
        bridge.context = context;
        BridgeRxBus.getInstance().post(bridge);
    }

    /**
     * 跳转到聊天界面
     *
     * @param context
     * @param fid     聊天对象fid
     */
    public static void chat(Context context, String fid) {
        Bridge bridge = new Bridge();
        bridge.type = BridgeConst.CHAT;
        bridge.context = context;
        // fid must be a decimal integer string, because the module parses it with Integer.parseInt
        // before encoding it.
        bridge.fid = fid;
        BridgeRxBus.getInstance().post(bridge);
    }

    /**
     * 添加好友
     *
     * @param context
     * @param fid     加好友的fid
     */
    @Deprecated
    public static void addFriend(Context context, String fid) {
        Bridge bridge = new Bridge();
        bridge.type = BridgeConst.ADD_FRIEND_YUBA;
        bridge.context = context;
        bridge.fid = fid;
        BridgeRxBus.getInstance().post(bridge);
    }

    /**
     * 查询好友是否存在
     *
     * @param fid
     */
    public static void isFriend(String fid) {
        // Registers no listener; the IS_FRIEND_MSG answer goes to whatever check listener is
        // currently set.
        Bridge bridge = new Bridge();
        bridge.type = BridgeConst.IS_FRIEND_YUBA;
        bridge.fid = fid;
        BridgeRxBus.getInstance().post(bridge);
    }

    @Deprecated
    public static void rechargeFinish(int rechargeState) {
        Bridge bridge = new Bridge();
        bridge.type = BridgeConst.RECHARGE_FINISH;
        bridge.rechargeState = rechargeState;
        BridgeRxBus.getInstance().post(bridge);
    }

    /**
     * 充值中心
     *
     * @param onRechargeListener
     */
    public static void setRechargeListener(OnRechargeListener onRechargeListener) {
        mRechargeListener = onRechargeListener;
    }

    /**
     * 检查好友被回调
     *
     * @param onCheckListener
     */
    public static void setFriendListener(OnCheckListener onCheckListener) {
        mCheckListener = onCheckListener;
    }

    /**
     * 设置新消息监听器
     *
     * @param onNewMsgListener
     */
    public static void setNewMsgListener(OnNewMsgListener onNewMsgListener) {
        mNewMsgListener = onNewMsgListener;
    }

    /**
     * 设置token监听
     *
     * @param onTokenListener
     */
    public static void setTokenListener(OnTokenListener onTokenListener) {
        mTokenListener = onTokenListener;
    }

    /**
     * 设置登录监听器
     *
     * @param onLoginListener
     */
    public static void setLoginListener(OnLoginListener onLoginListener) {
        mLoginListener = onLoginListener;
    }

    /**
     * 要求登录
     *
     * @param context
     */
    public static void requestLogin(Context context) {
        // Runs synchronously on the caller's thread and does nothing when no login listener is
        // set.
        if (mLoginListener != null) {
            mLoginListener.onLogin(context);
        }
    }

    /**
     * 新消息
     */
    public static void getNewMsgCount() {
        Bridge bridge = new Bridge();
        // The module answers with a GET_UNREAD_COUNT (3) Bridge, which the subscriber forwards to
        // onNewMsg.
        bridge.type = BridgeConst.GET_UNREAD_COUNT_MSG;
        BridgeRxBus.getInstance().post(bridge);
    }

    /**
     * 打开鱼吧列表
     *
     * @param context
     */
    public static void openYuba(Context context) {
        Bridge bridge = new Bridge();
        bridge.type = BridgeConst.YUBA;
        bridge.context = context;
        BridgeRxBus.getInstance().post(bridge);
    }

}
