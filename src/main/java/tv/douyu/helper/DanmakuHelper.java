/*
 * Keeps one live-chat connection for a room and turns the JSON-like messages coming back through
 * the JniDanmu listener into calls on abstract hooks that a subclass implements. connect() picks a
 * server and stores login data through DanmakuManager, and onMessage() parses each reply and
 * dispatches on its "type" field to a handle method. The handle methods update shared state, such
 * as cooldown, remaining time, login status and flags, and post a numbered Message to the handler.
 * Its callback calls the matching on... hook on the handler's thread. Repeating Runnables on the
 * same handler count down chat cooldown and remaining time and send periodic statistics reports
 * while connected. Callers pair connect() with reset() and finish with release().
 */
package tv.douyu.helper;

import android.graphics.Color;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evmeto.lib.xdanmuku.x.JniDanmu;
import com.quamedor.easyapp.frameworks.base.ApplicationFramework;
import com.quamedor.easyapp.utils.ListUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import tv.douyu.misc.util.WebRoomUtil;
import tv.douyu.model.bean.Danmaku;
import tv.douyu.model.bean.FullRoom;
import tv.douyu.model.bean.Server;
import tv.douyu.model.bean.User;
import tv.douyu.model.bean.WebRoom.BcBuyDeserve;
import tv.douyu.model.bean.WebRoom.DonateGift;
import tv.douyu.model.bean.WebRoom.DonateRes;
import tv.douyu.model.bean.WebRoom.Rank;
import tv.douyu.model.bean.WebRoom.Sui;
import tv.douyu.model.bean.WebRoom.WebRoom;
import tv.douyu.singleton.DanmakuManager;
import tv.douyu.singleton.UserManager;

/**
 * The "res", "cd" and similar strings used below are keys read from a parsed WebRoom message.
 * Subclasses supply the UI side by implementing the protected hooks at the end.
 */
public abstract class DanmakuHelper implements JniDanmu.DanmuInfoListener {

    /**
     * The three TYPE_ values are written into slot 7 of every statistics report and select whether
     * slot 9 carries a traffic delta.
     */
    public static final String TYPE_MESSAGE_COUNT = "0";
    public static final String TYPE_LOGIN = "1";
    public static final String TYPE_TRAFFIC = "2";
    /**
     * Each MSG_ code is matched by exactly one case in the handler callback, which maps it to a
     * hook or a fixed text passed to onShowMessage.
     */
    private static final int MSG_DONATE_RES = 1;
    private static final int MSG_SHOW_ERROR = 2;
    private static final int MSG_REDIRECT = 3;
    private static final int MSG_STATE_CHANGED = 4;
    private static final int MSG_TIME_TICK = 5;
    private static final int MSG_RECONNECT = 6;
    private static final int MSG_LOGIN_SUCCESS = 7;
    private static final int MSG_EMPTY_MESSAGE = 8;
    private static final int MSG_TOO_LONG = 9;
    private static final int MSG_CHAT_INTERVAL = 10;
    private static final int MSG_DANMAKU = 11;
    private static final int MSG_SEND_FAILED = 12;
    private static final int MSG_CHAT_READY = 13;
    private static final int MSG_BC_BUY = 14;
    private static final int MSG_ERROR_CODE = 15;
    private static final int MSG_DONATE_GIFT = 16;
    private static final int MSG_RANK_FAILED = 17;
    private static final int MSG_RANK_LIST = 18;
    private static final int MSG_USER_DISABLED = 19;
    private static final int MSG_USER_ENABLED = 20;
    private static final int MSG_COUNTDOWN = 21;
    private static final int MSG_SPEED_LIMIT = 22;
    private static final int MSG_QUERY_FAILED = 23;
    private static final int MSG_ROOM_TIME = 24;
    private static final int MSG_USER_INFO = 25;
    private static final int MSG_NEED_PHONE_VERIFY = 26;
    /**
     * serverIp and port keep the last server chosen by connect(), and MSG_RECONNECT retries with
     * them.
     */
    String serverIp;
    int port;
    /**
     * Seconds left before the user may send again. It is written under the instance lock and
     * decremented once a second by countdownTask, and sendDanmakuText refuses to send while it is
     * above zero.
     */
    int chatCooldown = 0;
    /**
     * Counts messages since the last report; reportStatistics clears it after every report of any
     * type.
     */
    int messageCount = 0;
    int userLevel = 0;
    /**
     * Seconds left for the room timer, with 60 added by handleRoomStatus. remainTimerTask counts
     * it down under the same lock as countdownTask.
     */
    int remainSeconds = 0;
    private String roomId;
    private String extraInfo = null;
    private boolean connected = false;
    /**
     * Stays 0 until a chat response sets it, so every non-empty text counts as too long before
     * then.
     */
    private int maxChatLength = 0;
    private boolean npvMode = false;
    private String nickname = null;
    /**
     * Reconnect budget: sendToServer allows two reconnect() calls, and only reset() restores it.
     */
    private int retryCount = 2;
    private boolean illegal = false;
    /**
     * Baseline from TrafficStats.getTotalRxBytes(), which counts bytes the whole device has
     * received. Each traffic report sends the difference and moves the baseline forward.
     */
    private long trafficBytes = 0;
    private String username = null;
    /**
     * Values 0 to 3 set by updateState. The user enable and disable hooks receive this value, not
     * userLevel.
     */
    private int loginStatus = 0;
    /**
     * Handler() with no Looper binds to the thread that builds the helper, so every hook below
     * runs on that thread whatever thread delivers onMessage. Returning false lets
     * Handler.handleMessage run after the callback.
     */
    Handler         handler        = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHAT_READY:
                    onChatEnabled();
                    break;
                case MSG_DANMAKU:
                    onDanmakuReceived((Danmaku) msg.obj);
                    break;
                case MSG_CHAT_INTERVAL:
                    onChatInterval(msg.arg1);
                    break;
                case MSG_SEND_FAILED:
                    // A failed send both shows a text built from the code and hands the raw code
                    // to onErrorCode.
                    onShowMessage("弹幕发送失败！" + WebRoomUtil.getErrorMessage(msg.arg1));
                    onErrorCode(msg.arg1);
                    break;
                case MSG_DONATE_RES:
                    onDonateResult((DonateRes) msg.obj);
                    break;
                case MSG_SHOW_ERROR:
                    onShowMessage(WebRoomUtil.getErrorMessage(msg.arg1));
                    break;
                case MSG_REDIRECT:
                    onRedirect(msg.arg1);
                    break;
                case MSG_STATE_CHANGED:
                    // arg1 carries the state code 0, 1 or 2 posted by the room-status logic. The
                    // level is read from the field at this moment, not from msg.obj.
                    onStateChanged(msg.arg1, userLevel);
                    break;
                case MSG_TIME_TICK:
                    onTimeTick(msg.arg1);
                    break;
                case MSG_RECONNECT:
                    onConnecting();
                    // Reconnect reuses serverIp and port from the last connect() and spends one of
                    // the retryCount attempts.
                    sendToServer(serverIp, port);
                    break;
                case MSG_LOGIN_SUCCESS:
                    onLoggedIn();
                    break;
                case MSG_EMPTY_MESSAGE:
                    onShowMessage("发言不能为空！");
                    break;
                case MSG_TOO_LONG:
                    onShowMessage("发言过长，请缩减文字或表情，最大限值为" + msg.arg1 + "个字");
                    break;
                case MSG_BC_BUY:
                    onBcBuyDeserve((BcBuyDeserve) msg.obj);
                    break;
                case MSG_ERROR_CODE:
                    onSystemNotice(WebRoomUtil.getErrorMessage(msg.arg1));
                    break;
                case MSG_DONATE_GIFT:
                    onDonateGift((DonateGift) msg.obj);
                    break;
                case MSG_RANK_FAILED:
                    onShowMessage("酬勤榜查询失败！");
                    break;
                case MSG_RANK_LIST:
                    onRankListReceived((List<Rank>) msg.obj);
                    break;
                case MSG_USER_DISABLED:
                    // Both user enable and disable hooks receive loginStatus, the 0 to 3 value
                    // computed in updateState.
                    onUserDisabled(getLoginStatus());
                    break;
                case MSG_USER_ENABLED:
                    onUserEnabled(getLoginStatus());
                    break;
                case MSG_COUNTDOWN:
                    onShowMessage("您的发言计时还剩" + msg.arg1 + "秒");
                    break;
                case MSG_SPEED_LIMIT:
                    onSpeedLimit(msg.arg1);
                    break;
                case MSG_QUERY_FAILED:
                    onShowMessage("查询任务失败！");
                    break;
                case MSG_ROOM_TIME:
                    onRoomTimeChanged(msg.arg1);
                    break;
                case MSG_USER_INFO:
                    onUserInfo(msg.arg1, msg.arg2, (String) msg.obj);
                    break;
                case MSG_NEED_PHONE_VERIFY:
                    onShowMessage("您还没有验证手机号，验证后才可以发弹幕");
                    break;
            }
            return false;
        }
    });
    /**
     * Ticks chatCooldown down once a second and reposts itself until it reaches 0. For a cooldown
     * of 3 it runs at 1 s, 2 s and 3 s, leaving 2, 1 and 0, then stops. The lock matches the
     * synchronized handlers that set chatCooldown.
     */
    private Runnable        countdownTask  = new Runnable() {
        @Override
        public void run() {
            synchronized (DanmakuHelper.this) {
                if (chatCooldown > 0) {
                    chatCooldown--;
                    handler.postDelayed(this, 1000);
                }
            }
        }
    };
    /**
     * Each second it lowers remainSeconds and posts the new value as a tick. On the first run that
     * finds it at 0, it posts state 1 and stops rescheduling. For a value of 2 the ticks report 1
     * and 0, and the third run posts the state change.
     */
    private Runnable        remainTimerTask = new Runnable() {
        @Override
        public void run() {
            synchronized (DanmakuHelper.this) {
                if (remainSeconds > 0) {
                    remainSeconds--;
                    postIntMessage(MSG_TIME_TICK, remainSeconds);
                    handler.postDelayed(this, 1000);
                } else {
                    postArgMessage(MSG_STATE_CHANGED, 1, userLevel);
                }
            }
        }
    };
    private String extraTag = null;
    /**
     * First runs 300000 ms after startHeartbeat, then every 60000 ms. It reports only when
     * messages were counted, and it stops rescheduling itself once isConnected() turns false.
     */
    private Runnable        heartbeatTask  = new Runnable() {
        @Override
        public void run() {
            if (isConnected()) {
                if (messageCount > 0) {
                    reportStatistics(TYPE_MESSAGE_COUNT);
                }
                handler.postDelayed(this, 60000);
            }
        }
    };
    /**
     * Sends a traffic report every 60000 ms while connected. reportStatistics computes the byte
     * delta and moves the baseline.
     */
    private Runnable        trafficTask    = new Runnable() {
        @Override
        public void run() {
            if (isConnected()) {
                reportStatistics(TYPE_TRAFFIC);
                handler.postDelayed(this, 60000);
            }
        }
    };
    private String uuid;

    /**
     * Registers this helper as the single DanmakuManager listener so onMessage receives server
     * traffic; release() clears it again.
     */
    public DanmakuHelper() {
        uuid = ApplicationFramework.getInstance().getUUID();
        DanmakuManager.getInstance().setListener(this);
    }

    /**
     * Later checks override earlier ones. A guest gets 0 and a named user 1, pg equal to 5 gives
     * 2, and rg equal to 5 gives 3. For example, a named user with pg 5 and rg 5 ends at 3.
     */
    private void updateState(int rg, int pg) {
        // 刚开始没有用户登录用户等级为游客
        if (username == null) {
            setLoginStatus(0);
        } else {
            setLoginStatus(1);
        }
        if (pg == 5) {
            setLoginStatus(2);
        }
        if (rg == 5) {
            setLoginStatus(3);
        }
    }

    public void resetTraffic() {
        trafficBytes = 0;
    }

    /**
     * The order matters: state is stored, any old connection is closed, login info is handed to
     * DanmakuManager, and only then is the socket opened. The traffic baseline is taken right
     * after connectServer.
     */
    public void connect(FullRoom room) {
        // A random server spreads clients over the room's list. A null result skips all setup and
        // goes straight to the reconnect path.
        Server server = ListUtil.getRandomItem(room.getServers());

        if (server != null) {

            UserManager userManager = UserManager.getInstance();

            roomId = room.getRoom_id();
            serverIp = server.getIp();
            port = server.getPort();
            if (isConnected()) {
                closeConnection();
            }

            User user = userManager.getUser();
            if (user != null) {
                // nickname is kept so incoming chat lines can be marked as sent by this user.
                username = user.getUsername();
                nickname = user.getNickname();
            } else {
                username = null;
                nickname = null;
            }

            // The login packet's nickname argument is null here even when a user is logged in.
            sendLoginPacket(1, 0, ApplicationFramework.getInstance().readMetaDataInt("APP_VERSION") + 60000000, uuid, username,
                    userManager.getToken(), room.getRoom_id(), null);
            connectServer(serverIp, port);
            trafficBytes = TrafficStats.getTotalRxBytes();
        } else {
            // No server was chosen, so the retry goes through sendToServer with whatever serverIp
            // and port the previous connect stored.
            postEmptyMessage(MSG_RECONNECT);
        }
    }

    @Deprecated
    private void handleBcBuyDeserve(WebRoom webRoom) {
        postObjectMessage(MSG_BC_BUY, new BcBuyDeserve(webRoom));
    }

    @Deprecated
    private void handleChatMessage(WebRoom webRoom) {
        // A rescode of 0 means a chat line to display. Any other value is posted as a send failure
        // and shown through the error-message lookup.
        int rescode = webRoom.getInt("rescode");

        if (rescode == 0) {
            String nickname = webRoom.get("snick");
            // The sender's group values come from "sui", a nested string that is parsed again into
            // its own WebRoom.
            Sui sui = new Sui(WebRoomUtil.parse(webRoom.get("sui")));
            Danmaku danmaku = new Danmaku();
            int color;

            // Color codes 1 and 2 map to the Color constants red and blue, and 3 to 6 map to fixed
            // hex colors. Any other code, including a missing one, falls back to white.
            switch (webRoom.getInt("col")) {
                case 1:
                    color = Color.RED;
                    break;
                case 2:
                    color = Color.BLUE;
                    break;
                case 3:
                    color = Color.parseColor("#008000");
                    break;
                case 4:
                    color = Color.parseColor("#ff7f00");
                    break;
                case 5:
                    color = Color.parseColor("#8a2be2");
                    break;
                case 6:
                    color = Color.parseColor("#ff69b4");
                    break;
                default:
                    color = Color.WHITE;
                    break;
            }
            danmaku.setColor(color);
            // Angle brackets become HTML entities, and a missing or empty text becomes an empty
            // string rather than null.
            danmaku.setContent(
                    !TextUtils.isEmpty(webRoom.get("content")) ?
                            webRoom.get("content")
                                    .replace("<", "&lt;")
                                    .replace(">", "&gt;")
                            : "");
            danmaku.setSender(nickname);
            danmaku.setRoomGroup(sui.getRg());
            danmaku.setPg(sui.getPg());
            // True only when this helper has a non-empty nickname equal to the sender's, so a
            // guest never sees its own lines flagged.
            danmaku.setSelfSent(!TextUtils.isEmpty(this.nickname) && this.nickname.equals(nickname));

            postObjectMessage(MSG_DANMAKU, danmaku);
        } else {
            postIntMessage(MSG_SEND_FAILED, rescode);
        }
    }

    /**
     * 处理弹幕消息
     */
    private void handleChatMsg(WebRoom webRoom) {
        // Current chat format: the sender is read from "nn" and the text from "txt". rg and pg are
        // read directly from the message rather than from a nested "sui" string.
        String nickname = webRoom.get("nn");
        Danmaku danmaku = new Danmaku();
        int color;

        switch (webRoom.getInt("col")) {
            case 1:
                color = Color.RED;
                break;
            case 2:
                color = Color.BLUE;
                break;
            case 3:
                color = Color.parseColor("#008000");
                break;
            case 4:
                color = Color.parseColor("#ff7f00");
                break;
            case 5:
                color = Color.parseColor("#8a2be2");
                break;
            case 6:
                color = Color.parseColor("#ff69b4");
                break;
            default:
                color = Color.WHITE;
                break;
        }
        danmaku.setColor(color);
        danmaku.setContent(
                !TextUtils.isEmpty(webRoom.get("txt")) ?
                        webRoom.get("txt")
                                .replace("<", "&lt;")
                                .replace(">", "&gt;")
                        : "");
        danmaku.setSender(nickname);
        danmaku.setRoomGroup(webRoom.getInt("rg"));
        danmaku.setPg(webRoom.getInt("pg"));
        danmaku.setSelfSent(!TextUtils.isEmpty(this.nickname) && this.nickname.equals(nickname));

        postObjectMessage(MSG_DANMAKU, danmaku);
    }

    /**
     * Synchronized so the cooldown written here does not race with countdownTask decrementing it.
     */
    private synchronized void handleChatRes(WebRoom webRoom) {
        int res = webRoom.getInt("res");

        if (res == 0) {
            // "cd" sets the cooldown in seconds and "len" the maximum text length. The countdown
            // starts only for a positive cooldown.
            chatCooldown = webRoom.getInt("cd");
            maxChatLength = webRoom.getInt("len");
            if (chatCooldown > 0) {
                startCountdown();
            }
            postEmptyMessage(MSG_CHAT_READY);
            // MSG_CHAT_INTERVAL carries maxChatLength, so onChatInterval receives a length value.
            postIntMessage(MSG_CHAT_INTERVAL, maxChatLength);
        } else {
            postIntMessage(MSG_SEND_FAILED, res);
        }
    }

    private void handleDonateGift(WebRoom webRoom) {
        postObjectMessage(MSG_DONATE_GIFT, new DonateGift(webRoom));
    }

    private void handleDonateRes(WebRoom webRoom) {
        postObjectMessage(MSG_DONATE_RES, new DonateRes(webRoom));
    }

    private void handleError(WebRoom webRoom) {
        int code = webRoom.getInt("code");

        // Codes 0 and 51 are dropped. Other codes become a system notice while connected, and a
        // reconnect attempt before the connected flag is set.
        if (code != 0 && code != 51) {
            if (isConnected()) {
                postIntMessage(MSG_ERROR_CODE, code);
            } else {
                postEmptyMessage(MSG_RECONNECT);
            }
        }
    }

    /**
     * The first loginres only records state: it sets the connected flag, login status, npv and
     * illegal flags. Any loginres that arrives while connected reports TYPE_LOGIN, starts the
     * heartbeat timers and fires onLoggedIn.
     */
    private void handleLoginRes(WebRoom webRoom) {
        int pg, rg, npv, illegal;

        pg = webRoom.getInt("pg");
        rg = webRoom.getInt("roomgroup");
        npv = webRoom.getInt("npv");
        illegal = webRoom.getInt("is_illegal");

        if (isConnected()) {
            reportStatistics(TYPE_LOGIN);
            startHeartbeat();
            postEmptyMessage(MSG_LOGIN_SUCCESS);
        } else {
            setConnected(true);
            updateState(rg, pg);
            setNpvMode(npv == 1);
            setIllegal(illegal == 1);
            // A true illegal flag is announced through MSG_USER_ENABLED with the status just
            // computed.
            if (isIllegal()) {
                postEmptyMessage(MSG_USER_ENABLED);
            }
        }
    }

    /**
     * 处理排行榜消息
     */
    private void handleRankList(WebRoom webRoom) {
        // An empty or missing "list" posts nothing, so onRankListReceived never receives an empty
        // list.
        List<WebRoom> webRooms = WebRoomUtil.getList(webRoom, "list");

        if (!ListUtil.isEmpty(webRooms)) {
            List<Rank> list = new ArrayList<>(webRooms.size());
            for (int i = 0; i < webRooms.size(); i++) {
                list.add(new Rank(webRooms.get(i)));
            }
            postObjectMessage(MSG_RANK_LIST, list);
        }
    }

    @Deprecated
    private void handleRedirect(WebRoom webRoom) {
        // A result "r" of 0 forwards "sb" to onRedirect; otherwise r is shown as an error message.
        int result = webRoom.getInt("r");
        int balance = webRoom.getInt("sb");

        if (result == 0) {
            postIntMessage(MSG_REDIRECT, balance);
        } else {
            postIntMessage(MSG_SHOW_ERROR, result);
        }
    }

    /**
     * Synchronized for the same reason as handleChatRes, because remainTimerTask decrements
     * remainSeconds.
     */
    private synchronized void handleRoomStatus(WebRoom webRoom) {
        remainSeconds = webRoom.getInt("t");
        userLevel = webRoom.getInt("lv");
        // A positive time gets 60 seconds added; for example "t" = 120 becomes 180. Zero or
        // negative values are kept as they are.
        if (remainSeconds > 0) {
            remainSeconds += 60;
        }
        // The room time is posted for every user, while the state codes below are posted only when
        // UserManager reports a logged-in user.
        postIntMessage(MSG_ROOM_TIME, remainSeconds);
        if (UserManager.getInstance().isLoggedIn()) {
            // Levels below 6 get state 0 with a running timer when time remains, and state 1 when
            // it does not. Level 6 and above always get state 2.
            if (userLevel < 6) {
                if (remainSeconds > 0) {
                    postIntMessage(MSG_STATE_CHANGED, 0);
                    startRemainTimer();
                } else {
                    postIntMessage(MSG_STATE_CHANGED, 1);
                }
            } else {
                postIntMessage(MSG_STATE_CHANGED, 2);
            }
        }
    }

    private void handleIllegalInfo(WebRoom webRoom) {
        int isIllegal = webRoom.getInt("ii");
        // "ii" equal to 0 clears the illegal flag and posts MSG_USER_DISABLED; any other value
        // sets it and posts MSG_USER_ENABLED.
        if (isIllegal == 0) { // 未被禁言
            setIllegal(false);
            postEmptyMessage(MSG_USER_DISABLED);
        } else { // 被禁言
            setIllegal(true);
            postEmptyMessage(MSG_USER_ENABLED);
        }
    }

    private void handleRoomSetting(WebRoom webRoom) {
        String rid = webRoom.get("rid");
        int ss = webRoom.getInt("ss");

        // TextUtils.equals treats two nulls as equal, so a setting without a room id matches
        // before any connect() has stored one. Settings for another room are ignored.
        if (TextUtils.equals(rid, roomId)) {
            postIntMessage(MSG_SPEED_LIMIT, ss);
        }
    }

    /**
     * Same effect as a successful chat response, but it reads the length from "maxl" and has no
     * failure branch.
     */
    @Deprecated
    private synchronized void handleChatSlowMode(WebRoom webRoom) {
        chatCooldown = webRoom.getInt("cd");
        maxChatLength = webRoom.getInt("maxl");
        if (chatCooldown > 0) {
            startCountdown();
        }
        postEmptyMessage(MSG_CHAT_READY);
        postIntMessage(MSG_CHAT_INTERVAL, maxChatLength);
    }

    private void handleUserEnter(WebRoom webRoom) {
        String nickname = webRoom.get("nn");
        int rg = webRoom.getInt("rg");
        int pg = webRoom.getInt("pg");

        // rg and pg travel in arg1 and arg2, and the nickname in obj.
        postMessage(MSG_USER_INFO, rg, pg, nickname);
    }

    @Deprecated
    private void handleUserEnterInfo(WebRoom webRoom) {
        // The user data comes nested as a string under "userinfo". A null parse result posts
        // nothing.
        WebRoom userinfo = WebRoomUtil.parse(webRoom.get("userinfo"));

        if (userinfo != null) {
            String nickname = userinfo.get("nick");
            int rg = userinfo.getInt("rg");
            int pg = userinfo.getInt("pg");
            postMessage(MSG_USER_INFO, rg, pg, nickname);
        }
    }

    /**
     * Restores the retry budget, zeroes the traffic baseline, closes the connection, clears the
     * connected flag and cancels all four timers. The listener stays registered until release().
     */
    public void reset() {

        retryCount = 2;
        resetTraffic();
        closeConnection();
        setConnected(false);
        stopCountdown();
        stopRemainTimer();
        stopHeartbeat();
    }

    final int getLoginStatus() {
        return loginStatus;
    }

    private void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public boolean isConnected() {
        return connected;
    }

    private void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isNpvMode() {
        return npvMode;
    }

    private void setNpvMode(boolean npvMode) {
        this.npvMode = npvMode;
    }

    public boolean isIllegal() {
        return illegal;
    }

    private void setIllegal(boolean illegal) {
        this.illegal = illegal;
    }

    private void connectServer(String ip, int port) {
        DanmakuManager.getInstance().connect(ip, port);
    }

    private void joinRoom(String roomId) {
        DanmakuManager.getInstance().joinGroup(roomId);
    }

    private void loginUser(String userId) {
        DanmakuManager.getInstance().joinUser(userId);
    }

    /**
     * With retryCount at 2, the first two calls reconnect and leave 1 then 0. The third call only
     * shows the failure text and does not reconnect.
     */
    private void sendToServer(String ip, int port) {
        if (retryCount > 0) {
            retryCount--;
            DanmakuManager.getInstance().reconnect(ip, port);
        } else {
            onShowMessage("弹幕服务器连接失败！");
        }
    }

    private void clearListener() {
        DanmakuManager.getInstance().setListener(null);
    }

    private void sendRequest(String group) {
        DanmakuManager.getInstance().request(group);
    }

    /**
     * Checks run in a fixed order: phone verification, cooldown, empty text, then length. With
     * maxChatLength still 0, "hi" has length 2 > 0 and yields MSG_TOO_LONG carrying 0.
     */
    private void sendDanmakuText(String text) {
        if (isNpvMode()) {
            postEmptyMessage(MSG_NEED_PHONE_VERIFY);
        } else if (chatCooldown > 0) {
            // 冷却限制
            postIntMessage(MSG_COUNTDOWN, chatCooldown);
        } else if (text.length() == 0) {
            // 空发言
            postEmptyMessage(MSG_EMPTY_MESSAGE);
        } else if (text.length() > maxChatLength) {
            // 长度超限
            postIntMessage(MSG_TOO_LONG, maxChatLength);
        } else {
            DanmakuManager.getInstance().send(text);
        }
    }

    private void sendAction(int action) {
        DanmakuManager.getInstance().sendCommand(action);
    }

    private void sendLoginPacket(int version1, int version2, int version_client, String uuid, String username, String token,
                                 String roomId, String nickname) {
        DanmakuManager.getInstance().setLoginInfo(version1, version2, version_client, uuid, username, token, roomId, nickname);
    }

    private void closeConnection() {
        DanmakuManager.getInstance().close();
    }

    public void increaseMessageCount() {
        messageCount++;
    }

    /**
     * A reply that fails to parse is dropped silently. Known types go to their handler, "keeplive"
     * is ignored and anything else is logged with the raw text.
     */
    @Override
    public void onMessage(int flag, String message) {
        WebRoom webRoom = WebRoomUtil.parse(message);

        if (webRoom != null) {
            switch (webRoom.get("type")) {
                case "loginres":
                    handleLoginRes(webRoom);
                    break;
                case "chatmessage":
                    handleChatMessage(webRoom);
                    break;
                case "chatmsg":
                    handleChatMsg(webRoom);
                    break;
                case "chatres":
                    handleChatRes(webRoom);
                    break;
                case "rss":
                    handleRoomSetting(webRoom);
                    break;
                case "scl":
                    handleChatSlowMode(webRoom);
                    break;
                case "rdr":
                    handleRedirect(webRoom);
                    break;
                case "userenter":
                    handleUserEnterInfo(webRoom);
                    break;
                case "uenter":
                    handleUserEnter(webRoom);
                    break;
                case "resog":
                    handleRoomStatus(webRoom);
                    break;
                case "ranklist":
                case "queryrl":
                    handleRankList(webRoom);
                    break;
                case "dgn":
                case "dgb":
                    handleDonateGift(webRoom);
                    break;
                case "donateres":
                    handleDonateRes(webRoom);
                    break;
                case "bc_buy_deserve":
                    handleBcBuyDeserve(webRoom);
                    break;
                case "rii":
                    handleIllegalInfo(webRoom);
                    break;
                case "keeplive":
                    //ignore this
                    break;
                case "error":
                    handleError(webRoom);
                    break;
                default:
                    Logger.b("unsupported message!\n" + message, new Object[0]);
            }
        }
    }

    private void postEmptyMessage(int messageType) {
        postArgMessage(messageType, 0, null);
    }

    private void postArgMessage(int messageType, int arg1, Object object) {
        postMessage(messageType, arg1, 0, object);
    }

    /**
     * obtainMessage takes a pooled Message bound to handler, and sendToTarget queues it there. The
     * shorter post helpers fill unused fields with 0 or null.
     */
    private void postMessage(int messageType, int arg1, int arg2, Object object) {
        Message message = handler.obtainMessage();

        message.what = messageType;
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = object;
        message.sendToTarget();
    }

    final void postIntMessage(int messageType, int arg) {
        postArgMessage(messageType, arg, null);
    }

    private void postObjectMessage(int messageType, Object object) {
        postArgMessage(messageType, 0, object);
    }

    public void joinCurrentRoom() {
        joinRoom(roomId);
    }

    /**
     * UserManager.getUser() is dereferenced directly, so this must only be called while a user is
     * logged in.
     */
    public void loginCurrentUser() {
        loginUser(String.valueOf(UserManager.getInstance().getUser().getUid()));
    }

    public void release() {
        clearListener();
    }

    /**
     * Rank requests and sendDanmaku are silently skipped while not connected.
     */
    public void requestRank() {
        if (isConnected()) {
            sendRequest("100");
        }
    }

    public void sendDanmaku(String danmaku) {
        if (isConnected()) {
            sendDanmakuText(danmaku);
        }
    }

    /**
     * Slot layout: 0 user id, 1 room, 2 message count, 3 tag, 4 extra info, 5 and 8 fixed values,
     * 6 UUID, 7 report type, and 9 the traffic delta or "".
     */
    public void reportStatistics(@NonNull String type) {
        ApplicationFramework applicationFramework = ApplicationFramework.getInstance();
        String[] values = new String[10];

        values[0] = String.valueOf(UserManager.getInstance().getUserId());
        values[1] = roomId;
        values[2] = String.valueOf(messageCount);
        values[3] = extraTag;
        values[4] = extraInfo;
        values[5] = "0";
        values[6] = applicationFramework.getUUID();
        values[7] = type;
        values[8] = "1";
        // Only traffic reports send bytes received since the baseline and then move it. For
        // example, a baseline of 1000000 and a current value of 1250000 sends "250000" and stores
        // 1250000.
        if (type.equals(TYPE_TRAFFIC)) {
            long bytes = TrafficStats.getTotalRxBytes();
            values[9] = String.valueOf(bytes - trafficBytes);
            trafficBytes = bytes;
        } else {
            values[9] = "";
        }
        DanmakuManager.getInstance().report(values);
        // Every report clears the count, so a login or traffic report also restarts the count for
        // the next heartbeat report.
        messageCount = 0;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setExtraTag(String extraTag) {
        this.extraTag = extraTag;
    }

    /**
     * Removing the pending copy first keeps one instance scheduled; two copies would lower
     * chatCooldown twice per second.
     */
    private void startCountdown() {
        stopCountdown();
        handler.postDelayed(countdownTask, 1000);
    }

    private void startRemainTimer() {
        stopRemainTimer();
        handler.postDelayed(remainTimerTask, 1000);
    }

    /**
     * Both tasks are cancelled before rescheduling, so a repeated loginres does not double the
     * report rate.
     */
    private void startHeartbeat() {
        stopHeartbeat();
        handler.postDelayed(heartbeatTask, 300000);
        handler.postDelayed(trafficTask, 60000);
    }

    private void stopCountdown() {
        handler.removeCallbacks(countdownTask);
    }

    private void stopRemainTimer() {
        handler.removeCallbacks(remainTimerTask);
    }

    public void stopHeartbeat() {
        handler.removeCallbacks(heartbeatTask);
        handler.removeCallbacks(trafficTask);
    }

    protected abstract void onBcBuyDeserve(BcBuyDeserve bcBuyDeserve);

    protected abstract void onChatEnabled();

    /**
     * Receives maxChatLength from a chat or slow-mode response.
     */
    protected abstract void onChatInterval(int interval);

    protected abstract void onConnecting();

    protected abstract void onDanmakuReceived(Danmaku danmaku);

    protected abstract void onDonateGift(DonateGift donateGift);

    protected abstract void onDonateResult(DonateRes donateRes);

    /**
     * Called right after the failure text for the same code has been passed to onShowMessage.
     */
    protected abstract void onErrorCode(int code);

    protected abstract void onLoggedIn();

    protected abstract void onRankListReceived(List<Rank> list);

    protected abstract void onRedirect(int balance);

    protected abstract void onRoomTimeChanged(int seconds);

    protected abstract void onShowMessage(String message);

    protected abstract void onSpeedLimit(int speed);

    /**
     * The first argument is the state code 0, 1 or 2 from room status or the expired timer, not a
     * second count.
     */
    protected abstract void onStateChanged(int remainSeconds, int userLevel);

    protected abstract void onSystemNotice(String notice);

    protected abstract void onTimeTick(int leftSeconds);

    /**
     * Receives loginStatus (0 to 3) when "ii" is 0.
     */
    protected abstract void onUserDisabled(int userLevel);

    protected abstract void onUserEnabled(int userLevel);

    /**
     * Called for both entry message formats, with rg, pg and nickname read from the message.
     */
    protected abstract void onUserInfo(int rg, int pg, String nickname);
}
