/*
 * Connects the app to a danmaku (live chat) room through the DanmuManager singleton and turns what
 * the server sends into calls on subclass methods. connect() stores the room and server, pushes
 * login parameters and starts the connection. The constructor registers this object as the
 * listener, so incoming messages arrive in onMessage, which parses each one into a WebRoom and
 * dispatches on its "type" field to a handle method. Each handle method updates fields and posts
 * an integer event to the Handler, whose switch calls the abstract methods or showServerMessage.
 * The Handler-driven Runnables for cooldown, mute countdown and heartbeats share fields with those
 * handlers, and release() undoes connect.
 */
package tv.douyu.core;

import android.graphics.Color;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evmeto.lib.xdanmuku.x.JniDanmu;
import com.quamedor.easyapp.misc.helpers.PreferenceHelper;
import com.quamedor.easyapp.misc.utils.JsonUtil;
import com.quamedor.easyapp.misc.utils.ListUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import tv.douyu.util.WebRoomParser;
import tv.douyu.api.ApiRequests;
import tv.douyu.model.bean.Danmaku;
import tv.douyu.model.bean.FullRoom;
import tv.douyu.model.bean.Server;
import tv.douyu.model.bean.Servers;
import tv.douyu.model.bean.ShortToken;
import tv.douyu.model.bean.User;
import tv.douyu.model.bean.WebRoom.BcBuyDeserve;
import tv.douyu.model.bean.WebRoom.DonateGift;
import tv.douyu.model.bean.WebRoom.DonateRes;
import tv.douyu.model.bean.WebRoom.Rank;
import tv.douyu.model.bean.WebRoom.ServerMessage;
import tv.douyu.model.bean.WebRoom.Sui;
import tv.douyu.model.bean.WebRoom.WebRoom;
import tv.douyu.singleton.AccountManager;
import tv.douyu.singleton.DanmuManager;

public abstract class DanmakuClient implements JniDanmu.DanmuInfoListener {
    /**
     * After this reset the next "2" heartbeat reports the whole TrafficStats receive total instead
     * of a delta. For example, a total of 5000000 bytes is sent as "5000000".
     */
    public void resetTrafficBytes() {
        trafficBytes = 0;
    }

    /**
     * A null server list, an empty list or a null random pick each post EVENT_RECONNECT instead of
     * connecting. The Handler then spends one retry in connectWithRetry, using whatever serverIp
     * and serverPort are already stored.
     */
    public void connect(FullRoom room) {
        Servers servers = room.getServers();

        Logger.d("connect server info=" + JsonUtil.toString(servers));
        if (servers != null) {
            List<Server> list = servers.getDylist();

            if (list == null || list.size() == 0) {
                sendSimpleEvent(EVENT_RECONNECT);
            } else {
                Server server = ListUtil.getRandomItem(list);

                if (server == null) {
                    sendSimpleEvent(EVENT_RECONNECT);
                } else {
                    AccountManager manager = AccountManager.getInstance();

                    // These are stored before connecting because reconnects, rejoinRoom, handleRss
                    // and the heartbeats read them later.
                    roomId = room.getRoom_id();
                    serverIp = server.getIp();
                    serverPort = server.getPort();
                    // Any running connection is stopped first, so the start below always begins
                    // from a fresh state with the new parameters.
                    if (isConnected()) {
                        leaveRoom();
                    }
                    // A logged-out user gets empty strings, not null. updateRoomGroup therefore
                    // gives group 1, and self-sent detection stays off because the nickname is
                    // empty.
                    User user = manager.getUser();
                    if (user != null) {
                        username = user.getUsername();
                        nickname = user.getNickname();
                    } else {
                        username = "";
                        nickname = "";
                    }
                    // With a short token, its long-token id, ApiRequests.bizType and the short
                    // token fill the t, token and did slots of setParameters. Without one, those
                    // slots are empty and shortTokenReady is false.
                    ShortToken shortToken = AccountManager.getInstance().getShortToken();
                    if (shortToken != null) {
                        shortTokenReady = true;
                        sendRequest(1, 0,
                                ApiRequests.appVersion, uuid, username,
                                "", room.getRoom_id(),
                                String.valueOf(shortToken.getLong_token_id()),
                                String.valueOf(ApiRequests.bizType),
                                shortToken.getShort_token(), "0", "");
                    } else {
                        shortTokenReady = false;
                        sendRequest(1, 0, ApiRequests.appVersion, uuid,
                                username, "", room.getRoom_id(), "", "", "", "0", "");
                    }
                    // The room id travels in the seventh setParameters argument above; the start
                    // call itself is always given room id 0.
                    connectServer(serverIp, serverPort, 0);
                    // This sets the baseline from which pingTask's "2" heartbeats report received
                    // bytes.
                    trafficBytes = TrafficStats.getTotalRxBytes();
                }
            }
        } else {
            sendSimpleEvent(EVENT_RECONNECT);
        }
    }

    /**
     * The retry budget goes back to two, the traffic baseline is zeroed, the connection is stopped
     * and all timers are cancelled. onDisconnected fires only if a loginres had marked the client
     * connected. The listener stays registered until stopDanmaku.
     */
    public void release() {
        retryCount = 2;
        resetTrafficBytes();
        leaveRoom();
        stopCooldown();
        stopMuteCountdown();
        stopHeartbeats();
        if (isConnected()) {
            setConnected(false);
            onDisconnected();
        }
    }

    private int getRoomGroup() {
        return roomGroup;
    }

    public boolean isShortTokenReady() {
        return shortTokenReady;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean isIllegal() {
        return illegal;
    }

    private void connectServer(String serverIp, int serverPort, long roomId) {
        DanmuManager.getInstance().start(serverIp, serverPort, roomId);
    }

    /**
     * Rejoining is carried out as a rank-list query for the given room and group.
     */
    private void joinRoom(String roomId, int gid) {
        DanmuManager.getInstance().queryRankList(roomId, gid);
    }

    private void sendPacket(String packet) {
        DanmuManager.getInstance().queryTaskTime(packet);
    }

    /**
     * Each EVENT_RECONNECT spends one attempt. After two, the user is told the server could not be
     * reached, and no more attempts are made until release() resets the count.
     */
    private void connectWithRetry(String serverIp, int serverPort, long roomId) {
        if (retryCount > 0) {
            retryCount--;
            DanmuManager.getInstance().relogin(serverIp, serverPort, roomId);
        } else {
            showServerMessage("弹幕服务器连接失败！");
        }
    }

    private void stopListening() {
        DanmuManager.getInstance().setInfoListener(null);
    }

    private void sendCommand(String command) {
        DanmuManager.getInstance().sendYuWan(command);
    }

    /**
     * The checks run in order and only the first match posts its event. The text reaches sendMsg
     * only if verified is false, no cooldown remains and its length is between 1 and maxLength.
     * For example, with maxLength 30 a 31-character message posts EVENT_MAX_LEN with 30. maxLength
     * starts at 0, so until a chatres or scl sets it, every non-empty message is rejected as too
     * long.
     */
    private void sendChat(String msg, int color, int type, long toid) {
        if (isVerified()) {
            sendSimpleEvent(EVENT_VERIFY_FIRST);
        } else if (cooldownCount > 0) {
            sendIntEvent(EVENT_COOLDOWN_INFO, cooldownCount);
        } else if (msg.length() == 0) {
            sendSimpleEvent(EVENT_EMPTY);
        } else if (msg.length() > maxLength) {
            sendIntEvent(EVENT_MAX_LEN, maxLength);
        } else {
            DanmuManager.getInstance().sendMsg(msg, color, type, toid);
        }
    }

    /**
     * The arguments are forwarded in the same positional order; connect fills them with the app
     * version, uuid, username, an empty password, the room id and the token fields.
     */
    private void sendRequest(int rid, int gid, int vercode, String uuid, String username, String password, String deviceid, String t, String token, String did, String imeiCode, String rpwd) {
        DanmuManager.getInstance().setParameters(rid, gid, vercode, uuid, username, password, deviceid, t, token, did, imeiCode, rpwd);
    }

    private void leaveRoom() {
        DanmuManager.getInstance().stop();
    }

    /**
     * heartbeatTask sends a "0" heartbeat only while this count is above zero, and sendHeartbeat
     * puts it back to zero.
     */
    public void addHeartbeat() {
        heartbeatCount++;
    }

    /**
     * The Handler is built without an explicit Looper, so it binds to the thread that constructs
     * the client. Every case below and the timer Runnables run there, whatever thread posted the
     * event. Returning false lets Handler fall through to its own handleMessage.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_LOGIN_SUCCESS:
                    onConnected();
                    break;
                // The subclass is told about the failure before the next attempt, which reuses the
                // stored server with room id 0.
                case EVENT_RECONNECT:
                    onConnectFailed();
                    connectWithRetry(serverIp, serverPort, 0);
                    break;
                case EVENT_DANMAKU:
                    onDanmaku((Danmaku) msg.obj);
                    break;
                case EVENT_SPEAK_LIMIT:
                    // userLevel is read from the field when the message is handled, not from the
                    // message itself.
                    onSpeakLimit(msg.arg1, userLevel);
                    break;
                case EVENT_COOLDOWN_INFO:
                    showServerMessage("您的发言计时还剩" + msg.arg1 + "秒");
                    break;
                case EVENT_MUTE_COUNTDOWN:
                    onMuteCountdown(msg.arg1);
                    break;
                case EVENT_EMPTY:
                    showServerMessage("发言不能为空！");
                    break;
                case EVENT_MAX_LEN:
                    showServerMessage("发言过长，请缩减文字或表情，最大限值为" + msg.arg1 + "个字");
                    break;
                case EVENT_SEND_SUCCESS:
                    onSendSuccess();
                    break;
                case EVENT_SEND_FAILED:
                    showServerMessage("弹幕发送失败！" + WebRoomParser.getErrorMessage(msg.arg1));
                    onSendFailed(msg.arg1);
                    break;
                case EVENT_MAX_LEN_UPDATE:
                    onMaxLengthChanged(msg.arg1);
                    break;
                case EVENT_NORMAL_GROUP_LIMITED:
                    // The room group is read when the event is handled, so it reflects the latest
                    // loginres.
                    onRoomGroupLimited(getRoomGroup());
                    break;
                case EVENT_NORMAL_GROUP_OPENED:
                    onRoomGroupOpened(getRoomGroup());
                    break;
                case EVENT_USER_COUNT_CHANGED:
                    onUserCountChanged(msg.arg1);
                    break;
                case EVENT_USER_ENTER:
                    onUserEnter(msg.arg1, msg.arg2, (String) msg.obj);
                    break;
                case EVENT_DONATE_GIFT:
                    onDonateGift((DonateGift) msg.obj);
                    break;
                case EVENT_RANK_QUERY_FAILED:
                    showServerMessage("酬勤榜查询失败！");
                    break;
                case EVENT_DONATE_RES:
                    onDonateRes((DonateRes) msg.obj);
                    break;
                case EVENT_BUY_DESERVE:
                    onBuyDeserve((BcBuyDeserve) msg.obj);
                    break;
                case EVENT_MUTE_TIME:
                    onMuteTime(msg.arg1);
                    break;
                case EVENT_ERROR_MSG:
                    onErrorMessage(WebRoomParser.getErrorMessage(msg.arg1));
                    break;
                case EVENT_RDR_FAILED:
                    showServerMessage(WebRoomParser.getErrorMessage(msg.arg1));
                    break;
                case EVENT_BLOCK_STATUS:
                    onBlockStatus(msg.arg1);
                    break;
                case EVENT_RANK_LIST:
                    onRankList((List<Rank>) msg.obj);
                    break;
                case EVENT_ROOM_STATUS:
                    onStatusChanged(msg.arg1);
                    break;
                case EVENT_MEMBER_INFO:
                    onFansUpdate(msg.arg1, msg.arg2);
                    break;
                case EVENT_LIST_FAILED:
                    showServerMessage("查询任务失败！");
                    break;
                case EVENT_VERIFY_FIRST:
                    showServerMessage("您还没有验证手机号，验证后才可以发弹幕");
                    break;
            }
            return false;
        }
    });

    private void setConnected(boolean connected) {
        this.connected = connected;
    }

    private void setVerified(boolean verified) {
        this.verified = verified;
    }

    private void setIllegal(boolean illegal) {
        this.illegal = illegal;
    }

    private void setRoomGroup(int roomGroup) {
        this.roomGroup = roomGroup;
    }

    private void sendSimpleEvent(int event) {
        sendMessage(event, 0, 0, null);
    }

    private void sendIntEvent(int event, int arg) {
        sendMessage(event, arg, 0, null);
    }

    private void sendObjectEvent(int event, Object obj) {
        sendMessage(event, 0, 0, obj);
    }

    private void sendEventWithArg(int event, int arg1, Object obj) {
        sendMessage(event, arg1, 0, obj);
    }

    /**
     * obtainMessage takes a pooled Message and sendToTarget queues it on this Handler. This is how
     * the callers hand work to the Handler's thread.
     */
    private void sendMessage(int event, int arg1, int arg2, Object obj) {
        Message msg = handler.obtainMessage();

        msg.what = event;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        msg.sendToTarget();
    }

    /**
     * Later checks override earlier ones. rg 5 gives 3 even when pg is also 5, pg 5 alone gives
     * 2, otherwise 1 once any username (even "") is stored.
     */
    private void updateRoomGroup(int rg, int pg) {
        if (username == null) {
            setRoomGroup(0);
        } else {
            setRoomGroup(1);
        }
        if (pg == ServerMessage.PLATFORM_GROUP_SUPER_ADMIN) {
            setRoomGroup(2);
        }
        if (rg == ServerMessage.ROOM_GROUP_OWNER) {
            setRoomGroup(3);
        }
    }

    /**
     * The stored roomId is reused with group 0. Before connect has run, roomId is still null.
     */
    public void rejoinRoom() {
        joinRoom(roomId, 0);
    }

    /**
     * The user's uid goes out as text through DanmuManager.queryTaskTime.
     */
    public void sendUserId() {
        sendPacket(String.valueOf(AccountManager.getInstance().getUser().getUid()));
    }

    /**
     * Removes this client as the DanmuManager listener, so onMessage stops receiving data until a
     * new client registers.
     */
    public void stopDanmaku() {
        stopListening();
    }

    /**
     * The "100" command goes out only while a loginres has marked the client connected.
     */
    public void sendKeepAlive() {
        if (isConnected()) {
            sendCommand("100");
        }
    }

    public void sendChatMessage(String msg, int color, int type) {
        if (isConnected()) {
            sendChat(msg, color, type, 0L);
        }
    }

    /**
     * Sends one ten-field play-point record and resets heartbeatCount. Action "1" follows a
     * relogin, "0" comes from heartbeatTask and "2" from pingTask; only "2" carries traffic.
     * sessionKey and extraTag go out as null until setSessionKey and setSocketType run.
     */
    public void sendHeartbeat(@NonNull String action) {
        String[] points = new String[10];

        points[0] = String.valueOf(AccountManager.getInstance().getUid());
        points[1] = roomId;
        points[2] = String.valueOf(heartbeatCount);
        points[3] = sessionKey;
        points[4] = extraTag;
        points[5] = "0";
        points[6] = PreferenceHelper.getUUID();
        points[7] = action;
        points[8] = "1";
        // Only ping heartbeats carry traffic, as the delta since the last baseline. For example, a
        // baseline of 1000000 and a current total of 1250000 send "250000" and move the baseline
        // to 1250000, so each ping reports just the bytes received since the previous one.
        if (action.equals("2")) {
            long bytes = TrafficStats.getTotalRxBytes();

            points[9] = String.valueOf(bytes - trafficBytes);
            trafficBytes = bytes;
        } else {
            points[9] = "";
        }
        DanmuManager.getInstance().sendPlayPoints(points);
        // The count is reset after every send, so the next "0" heartbeat waits for new
        // addHeartbeat calls.
        heartbeatCount = 0;
    }

    public void setSocketType(String extraTag) {
        this.extraTag = extraTag;
    }

    @Deprecated
    private void handleBuyDeserve(WebRoom webRoom) {
        sendObjectEvent(EVENT_BUY_DESERVE, new BcBuyDeserve(webRoom));
    }

    @Deprecated
    private void handleChatMessage(WebRoom webRoom) {
        // A non-zero rescode does not produce a danmaku; it is reported as a send failure carrying
        // that code.
        int rescode = webRoom.getInt("rescode");

        if (rescode == 0) {
            String nickname = webRoom.get("snick");
            // Rank and platform group come from the nested "sui" field in this message format, not
            // from the top level.
            Sui sui = new Sui(WebRoomParser.parseWebRoom(webRoom.get("sui")));
            Danmaku danmaku = new Danmaku();
            int color;

            // Server colour codes 1 to 6 map to fixed colours, and any other value gives white.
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
            String content = webRoom.get("content");

            if (!TextUtils.isEmpty(content)) {
                // Angle brackets become entity text so content is not read as markup. "&lt;" holds
                // no '>', so the replace order does not matter.
                danmaku.setContent(content.replace("<", "&lt;").replace(">", "&gt;"));
            } else {
                danmaku.setContent("");
            }
            danmaku.setSender(nickname);
            danmaku.setRoomGroup(sui.getRg());
            danmaku.setPg(sui.getPg());

            boolean isSelfSent = false;

            // A message counts as self-sent only when the stored nickname is non-empty and equals
            // the sender's. A logged-out user, whose nickname is "", never matches.
            if (!TextUtils.isEmpty(this.nickname)) {
                isSelfSent = this.nickname.equals(nickname);
            }
            danmaku.setSelfSent(isSelfSent);
            sendObjectEvent(EVENT_DANMAKU, danmaku);
        } else {
            sendIntEvent(EVENT_SEND_FAILED, rescode);
        }
    }

    /**
     * This is the same conversion as handleChatMessage, but for the format that keeps nickname,
     * text, rg and pg as top-level fields ("nn", "txt", "rg", "pg"). It has no result-code check.
     */
    private void handleChatMsg(WebRoom webRoom) {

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
        String content = webRoom.get("txt");

        if (!TextUtils.isEmpty(content)) {
            danmaku.setContent(content.replace("<", "&lt;").replace(">", "&gt;"));
        } else {
            danmaku.setContent("");
        }
        danmaku.setSender(nickname);
        danmaku.setRoomGroup(webRoom.getInt("rg"));
        danmaku.setPg(webRoom.getInt("pg"));

        boolean isSelfSent = false;

        if (!TextUtils.isEmpty(this.nickname)) {
            isSelfSent = this.nickname.equals(nickname);
        }
        danmaku.setSelfSent(isSelfSent);
        sendObjectEvent(EVENT_DANMAKU, danmaku);
    }

    /**
     * The method is synchronized because cooldownTask changes cooldownCount under the same lock.
     * On res 0, cd and len are stored. For example, cd 10 starts a ten-tick countdown, during
     * which sendChat answers with the seconds left. Any other res becomes a send failure, which
     * the Handler turns into text through WebRoomParser.
     */
    private synchronized void handleChatRes(WebRoom webRoom) {
        int res = webRoom.getInt("res");

        if (res == 0) {
            cooldownCount = webRoom.getInt("cd");
            maxLength = webRoom.getInt("len");
            if (cooldownCount > 0) {
                startCooldown();
            }
            sendSimpleEvent(EVENT_SEND_SUCCESS);
            sendIntEvent(EVENT_MAX_LEN_UPDATE, maxLength);
        } else {
            sendIntEvent(EVENT_SEND_FAILED, res);
        }
    }

    private void handleDonateGift(WebRoom webRoom) {
        sendObjectEvent(EVENT_DONATE_GIFT, new DonateGift(webRoom));
    }

    private void handleDonateRes(WebRoom webRoom) {
        sendObjectEvent(EVENT_DONATE_RES, new DonateRes(webRoom));
    }

    /**
     * Codes 0 and 51 are ignored. Any other code becomes an error message once connected; before
     * the first loginres it triggers a reconnect attempt instead.
     */
    private void handleError(WebRoom webRoom) {
        int code = webRoom.getInt("code");

        if (code != 0 && code != 51) {
            if (isConnected()) {
                sendIntEvent(EVENT_ERROR_MSG, code);
            } else {
                sendSimpleEvent(EVENT_RECONNECT);
            }
        }
    }

    /**
     * The "uc" field is passed on as the new user count.
     */
    private void handleKeepAlive(WebRoom webRoom) {
        sendIntEvent(EVENT_USER_COUNT_CHANGED, webRoom.getInt("uc"));
    }

    /**
     * The first loginres only marks the client connected and stores the group, verified and
     * illegal flags. A loginres that arrives while already connected is treated as a re-login: it
     * sends a "1" heartbeat, restarts the timers and posts EVENT_LOGIN_SUCCESS. That branch is the
     * only place the heartbeats start and onConnected is reached.
     */
    private void handleLogin(WebRoom webRoom) {
        int pg = webRoom.getInt("pg");
        int rg = webRoom.getInt("roomgroup");
        int npv = webRoom.getInt("npv");
        int is_illegal = webRoom.getInt("is_illegal");

        if (isConnected()) {//断线重连
            sendHeartbeat("1");
            startHeartbeats();
            sendSimpleEvent(EVENT_LOGIN_SUCCESS);
        } else {//连接成功
            setConnected(true);
            updateRoomGroup(rg, pg);
            setVerified(npv == 1);
            setIllegal(is_illegal == 1);
            if (isIllegal()) {
                sendSimpleEvent(EVENT_NORMAL_GROUP_OPENED);
            }
        }
    }

    /**
     * Fan count travels in arg1 and weight in arg2, matching onFansUpdate's parameter order.
     */
    private void handleMemberInfo(WebRoom webRoom) {
        sendMessage(EVENT_MEMBER_INFO, webRoom.getInt("fans_count"), webRoom.getInt("weight"), null);
    }

    /**
     * Nothing is posted when the list is missing or empty, so onRankList never receives an empty
     * list.
     */
    private void handleRankList(WebRoom webRoom) {
        List<WebRoom> list = WebRoomParser.parseRoomList(webRoom, "list");

        if (!ListUtil.isEmpty(list)) {
            List<Rank> ranks = new ArrayList<>(list.size());

            for (int i = 0; i < list.size(); i++) {
                ranks.add(new Rank(list.get(i)));
            }
            sendObjectEvent(EVENT_RANK_LIST, ranks);
        }
    }

    /**
     * r 0 reports the block status "sb"; any other r is posted as an error code that the Handler
     * turns into text.
     */
    @Deprecated
    private void handleRdr(WebRoom webRoom) {
        int r = webRoom.getInt("r");
        int sb = webRoom.getInt("sb");

        if (r == 0) {
            sendIntEvent(EVENT_BLOCK_STATUS, sb);
        } else {
            sendIntEvent(EVENT_RDR_FAILED, r);
        }
    }

    /**
     * The method is synchronized because muteTask counts muteCountdown down under the same lock. A
     * positive "t" gets 60 added, so t 30 becomes a 90-second countdown. The mute time is posted
     * for every user, but speak limits only for logged-in users: level below 6 gives 0 (with the
     * countdown started) while muted and 1 otherwise, and level 6 or above gives 2.
     */
    private synchronized void handleResog(WebRoom webRoom) {
        muteCountdown = webRoom.getInt("t");
        userLevel = webRoom.getInt("lv");
        if (muteCountdown > 0) {
            muteCountdown += 60;
        }
        sendIntEvent(EVENT_MUTE_TIME, muteCountdown);
        if (AccountManager.getInstance().isLoggedIn()) {//用户
            if (userLevel < 6) {//非超管
                if (muteCountdown > 0) {//禁言中
                    sendIntEvent(EVENT_SPEAK_LIMIT, 0);
                    startMuteCountdown();
                } else {//未禁言
                    sendIntEvent(EVENT_SPEAK_LIMIT, 1);
                }
            } else {//超管
                sendIntEvent(EVENT_SPEAK_LIMIT, 2);
            }
        }
    }

    /**
     * An "ii" of 0 clears the illegal flag and limits the normal group; any other value sets the
     * flag and opens it.
     */
    private void handleRii(WebRoom webRoom) {
        int ii = webRoom.getInt("ii");

        if (ii == 0) {
            setIllegal(false);
            sendSimpleEvent(EVENT_NORMAL_GROUP_LIMITED);
        } else {
            setIllegal(true);
            sendSimpleEvent(EVENT_NORMAL_GROUP_OPENED);
        }
    }

    /**
     * Status updates for other rooms are dropped. TextUtils.equals also treats two nulls as equal.
     */
    private void handleRss(WebRoom webRoom) {
        String outerRoomId = webRoom.get("rid");
        int ss = webRoom.getInt("ss");

        if (TextUtils.equals(outerRoomId, roomId)) {
            sendIntEvent(EVENT_ROOM_STATUS, ss);
        }
    }

    /**
     * This works like the success branch of handleChatRes, but it reads the limit from "maxl" and
     * has no result check or success event.
     */
    @Deprecated
    private synchronized void handleScl(WebRoom webRoom) {
        cooldownCount = webRoom.getInt("cd");
        maxLength = webRoom.getInt("maxl");
        if (cooldownCount > 0) {
            startCooldown();
        }
        sendIntEvent(EVENT_MAX_LEN_UPDATE, maxLength);
    }

    /**
     * rg travels in arg1, pg in arg2 and the nickname in obj, matching onUserEnter's parameters.
     */
    private void handleUenter(WebRoom webRoom) {
        String nickname = webRoom.get("nn");

        sendMessage(EVENT_USER_ENTER, webRoom.getInt("rg"), webRoom.getInt("pg"), nickname);
    }

    /**
     * In this format the user data sits in a nested "userinfo" field; if that does not parse,
     * nothing is posted.
     */
    @Deprecated
    private void handleUserEnter(WebRoom webRoom) {
        WebRoom userInfo = WebRoomParser.parseWebRoom(webRoom.get("userinfo"));

        if (userInfo != null) {
            String nickname = userInfo.get("nick");

            sendMessage(EVENT_USER_ENTER, userInfo.getInt("rg"), userInfo.getInt("pg"), nickname);
        }
    }

    /**
     * A message that fails to parse, or whose type matches no case, is dropped without an event.
     * The handlers only touch fields and post events; the subclass callbacks run later on the
     * Handler's thread.
     */
    @Override
    public void onMessage(int flag, final String msg) {
        WebRoom webRoom = WebRoomParser.parseWebRoom(msg);

        if (webRoom != null) {
            String type = webRoom.get("type");

            switch (type) {
                case TYPE_BUY_DESERVE:
                    handleBuyDeserve(webRoom);
                    break;
                case TYPE_CHAT_MESSAGE:
                    handleChatMessage(webRoom);
                    break;
                case TYPE_CHAT_MSG:
                    handleChatMsg(webRoom);
                    break;
                case TYPE_CHAT_RES:
                    handleChatRes(webRoom);
                    break;
                case TYPE_DONATE_DGN:
                case TYPE_DONATE_DGB:
                    handleDonateGift(webRoom);
                    break;
                case TYPE_DONATE_RES:
                    handleDonateRes(webRoom);
                    break;
                case TYPE_ERROR:
                    handleError(webRoom);
                    break;
                case TYPE_KEEPLIVE:
                    handleKeepAlive(webRoom);
                    break;
                case TYPE_LOGINRES:
                    handleLogin(webRoom);
                    break;
                case TYPE_MEMBERINFORES:
                    handleMemberInfo(webRoom);
                    break;
                case TYPE_RANKLIST:
                case TYPE_QUERY_RANK_LIST:
                    handleRankList(webRoom);
                    break;
                case TYPE_RDR:
                    handleRdr(webRoom);
                    break;
                case TYPE_RESOG:
                    handleResog(webRoom);
                    break;
                case TYPE_RII:
                    handleRii(webRoom);
                    break;
                case TYPE_RSS:
                    handleRss(webRoom);
                    break;
                case TYPE_SCL:
                    handleScl(webRoom);
                    break;
                case TYPE_UENTER:
                    handleUenter(webRoom);
                    break;
                case TYPE_USERENTER:
                    handleUserEnter(webRoom);
                    break;
            }
        }
    }

    /**
     * Each tick takes one second off the cooldown and reschedules itself while time remains. For
     * example, cd 3 ticks to 2, 1 and 0 over three seconds and then stops. It locks the instance
     * to match the synchronized handlers that set the count.
     */
    private Runnable cooldownTask = new Runnable() {
        @Override
        public void run() {
            synchronized (DanmakuClient.this) {
                if (cooldownCount > 0) {
                    cooldownCount--;
                    handler.postDelayed(this, 1000);
                }
            }
        }
    }, muteTask = new Runnable() {
        @Override
        public void run() {
            synchronized (DanmakuClient.this) {
                if (muteCountdown > 0) {
                    muteCountdown--;
                    sendIntEvent(EVENT_MUTE_COUNTDOWN, muteCountdown);
                    handler.postDelayed(this, 1000);
                } else {
                    sendEventWithArg(EVENT_SPEAK_LIMIT, 1, userLevel);
                }
            }
        }
    };
    private int cooldownCount = 0;
    private int heartbeatCount = 0;
    /**
     * Two attempts match the value release() restores.
     */
    private int retryCount = 2;
    /**
     * This stays at 0 until a chatres or scl supplies the server's limit.
     */
    private int maxLength = 0;
    private int userLevel = 0;
    private long trafficBytes = 0;
    private int muteCountdown = 0;
    private int serverPort;
    /**
     * Takes values 0 to 3 from updateRoomGroup and is passed to onRoomGroupOpened and
     * onRoomGroupLimited.
     */
    private int roomGroup = 0;
    private String sessionKey = null;
    private boolean shortTokenReady = false;
    private boolean connected = false;
    private boolean verified = false;
    private boolean illegal = false;
    private String roomId;
    private String serverIp;
    /**
     * Read once at construction for setParameters; sendHeartbeat reads PreferenceHelper.getUUID()
     * again on every send.
     */
    private String uuid = PreferenceHelper.getUUID();
    private String extraTag = null;

    /**
     * Registering here means messages can arrive before connect() runs.
     */
    public DanmakuClient() {
        DanmuManager.getInstance().setInfoListener(this);
    }

    /**
     * Every abstract method is called from handleMessage on the Handler's thread, except
     * onDisconnected, which release() calls directly on its caller's thread.
     */
    protected abstract void onStatusChanged(int status);

    protected abstract void onBuyDeserve(BcBuyDeserve buyDeserve);

    protected abstract void onDanmaku(Danmaku danmaku);

    protected abstract void onDonateGift(DonateGift donateGift);

    protected abstract void onDonateRes(DonateRes donateRes);

    protected abstract void onDisconnected();

    protected abstract void onErrorMessage(String msg);

    protected abstract void onMaxLengthChanged(int maxLengthChanged);

    protected abstract void onFansUpdate(int fansCount, int weight);

    protected abstract void onRankList(List<Rank> rankList);

    protected abstract void onConnected();

    protected abstract void onBlockStatus(int status);

    protected abstract void onMuteCountdown(int countdown);

    protected abstract void onMuteTime(int muteTime);

    protected abstract void showServerMessage(String msg);

    protected abstract void onConnectFailed();

    protected abstract void onRoomGroupOpened(int roomGroup);

    protected abstract void onRoomGroupLimited(int roomGroup);

    protected abstract void onSendFailed(int res);

    protected abstract void onSendSuccess();

    protected abstract void onSpeakLimit(int limit, int userLevel);

    protected abstract void onUserCountChanged(int userCount);

    protected abstract void onUserEnter(int rg, int pg, String nickname);

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    /**
     * These are the Message.what codes used by the Handler's switch. A switch rejects duplicate
     * labels, so any new code must differ from all of these.
     */
    private static final int EVENT_BLOCK_STATUS = 3;
    private static final int EVENT_BUY_DESERVE = 14;
    private static final int EVENT_COOLDOWN_INFO = 21;
    private static final int EVENT_DANMAKU = 11;
    private static final int EVENT_DONATE_GIFT = 16;
    private static final int EVENT_DONATE_RES = 1;
    private static final int EVENT_EMPTY = 8;
    private static final int EVENT_ERROR_MSG = 15;
    private static final int EVENT_LIST_FAILED = 23;
    private static final int EVENT_LOGIN_SUCCESS = 7;
    private static final int EVENT_MAX_LEN = 9;
    private static final int EVENT_MAX_LEN_UPDATE = 10;
    private static final int EVENT_MEMBER_INFO = 28;
    private static final int EVENT_MUTE_COUNTDOWN = 5;
    private static final int EVENT_MUTE_TIME = 24;
    private static final int EVENT_NORMAL_GROUP_LIMITED = 19;
    private static final int EVENT_NORMAL_GROUP_OPENED = 20;
    private static final int EVENT_RANK_LIST = 18;
    private static final int EVENT_RANK_QUERY_FAILED = 17;
    private static final int EVENT_RDR_FAILED = 2;
    private static final int EVENT_RECONNECT = 6;
    private static final int EVENT_ROOM_STATUS = 22;
    private static final int EVENT_SEND_FAILED = 12;
    private static final int EVENT_SEND_SUCCESS = 13;
    private static final int EVENT_SPEAK_LIMIT = 4;
    private static final int EVENT_USER_COUNT_CHANGED = 27;
    private static final int EVENT_USER_ENTER = 25;
    private static final int EVENT_VERIFY_FIRST = 26;

    /**
     * onMessage matches these against the message's "type" field. "dgn" and "dgb" share the
     * donate-gift handler, and "ranklist" and "queryrl" share the rank-list handler.
     */
    private static final String TYPE_BUY_DESERVE = "bc_buy_deserve";
    private static final String TYPE_CHAT_MESSAGE = "chatmessage";
    private static final String TYPE_CHAT_MSG = "chatmsg";
    private static final String TYPE_CHAT_RES = "chatres";
    private static final String TYPE_DONATE_DGB = "dgb";
    private static final String TYPE_DONATE_DGN = "dgn";
    private static final String TYPE_DONATE_RES = "donateres";
    private static final String TYPE_ERROR = "error";
    private static final String TYPE_KEEPLIVE = "keeplive";
    private static final String TYPE_LOGINRES = "loginres";
    private static final String TYPE_MEMBERINFORES = "memberinfores";
    private static final String TYPE_QUERY_RANK_LIST = "queryrl";
    private static final String TYPE_RANKLIST = "ranklist";
    private static final String TYPE_RDR = "rdr";
    private static final String TYPE_RESOG = "resog";
    private static final String TYPE_RII = "rii";
    private static final String TYPE_RSS = "rss";
    private static final String TYPE_SCL = "scl";
    private static final String TYPE_UENTER = "uenter";
    private static final String TYPE_USERENTER = "userenter";

    /**
     * Removing any pending tick first keeps a single chain running; without it, a second chatres
     * would make the countdown tick twice per second.
     */
    private void startCooldown() {
        stopCooldown();
        handler.postDelayed(cooldownTask, 1000);
    }

    private void startMuteCountdown() {
        stopMuteCountdown();
        handler.postDelayed(muteTask, 1000);
    }

    /**
     * The first "0" heartbeat waits five minutes and the first ping one minute. After that, both
     * repeat every minute for as long as the client stays connected.
     */
    private void startHeartbeats() {
        stopHeartbeats();
        handler.postDelayed(heartbeatTask, 300000);
        handler.postDelayed(pingTask, 60000);
    }

    private void stopCooldown() {
        handler.removeCallbacks(cooldownTask);
    }

    private void stopMuteCountdown() {
        handler.removeCallbacks(muteTask);
    }

    public void stopHeartbeats() {
        handler.removeCallbacks(heartbeatTask);
        handler.removeCallbacks(pingTask);
    }

    /**
     * Rescheduling continues while connected even when nothing was counted. Once disconnected, the
     * chain ends and only startHeartbeats restarts it.
     */
    private Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            if (isConnected()) {
                if (heartbeatCount > 0) {
                    sendHeartbeat("0");
                }
                handler.postDelayed(this, 60000);
            }
        }
    };
    /**
     * Pings run every minute while connected, whether or not addHeartbeat was called.
     */
    private Runnable pingTask = new Runnable() {
        @Override
        public void run() {
            if (isConnected()) {
                sendHeartbeat("2");
                handler.postDelayed(this, 60000);
            }
        }
    };
    /**
     * These are null until connect() runs, which is when updateRoomGroup gives group 0.
     */
    private String nickname;
    private String username;
}
