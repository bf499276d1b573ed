/*
 * Runs the screen for one live room. It fetches the room record, then a stream address, and plays
 * that address on the local video view or pushes it to a cast receiver. Alongside, a DanmakuClient
 * feeds comments, gifts, ranks, user counts and mute timers into the chat, anchor and rank
 * fragments and into the overlay. Control starts in launch with loadRoomInfo, whose callback
 * stores fullRoom and calls startPlayback. A logged-in user's requests go through login with a
 * key, and onResult later receives that same key with a token and sends the matching request.
 * Overlay widgets are attached to room_controller in config and call back through the inner
 * Binding classes, while media errors, completion and stream-address failures all meet in
 * onMediaStatusChanged.
 */
package tv.douyu.control.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.quamedor.easyapp.injection.annotations.InjectLayout;
import com.quamedor.easyapp.injection.annotations.InjectToolbar;
import com.quamedor.easyapp.injection.annotations.InjectView;
import com.quamedor.easyapp.misc.helpers.ConnectionHelper;
import com.quamedor.easyapp.misc.helpers.ExitHelper;
import com.quamedor.easyapp.misc.helpers.GestureHelper;
import com.quamedor.easyapp.misc.helpers.LoaderHelper;
import com.quamedor.easyapp.misc.helpers.MetricHelper;
import com.quamedor.easyapp.misc.requests.ExecutorUtil;
import com.quamedor.easyapp.misc.requests.IRequestCallback;
import com.quamedor.easyapp.misc.requests.executors.StringExecutor;
import com.quamedor.easyapp.misc.utils.ListUtil;
import com.quamedor.easyapp.misc.utils.ViewUtil;
import com.quamedor.easyapp.misc.widgets.controller.ControllerLayout;
import com.quamedor.easyapp.pager.FragmentPagerFramework;
import com.quamedor.easyapp.pager.IFragmentParser;
import com.quamedor.easyapp.swipe.parsers.ObjectResult;
import com.quamedor.easyapp.parsers.Parser;
import com.hpplay.link.HpplayLinkControl;
import com.hpplay.link.bean.CastDevice;
import com.hpplay.link.bean.WebPushInfo;
import com.hpplay.link.device.Device;
import com.hpplay.link.net.RefreshUIInterface;

import java.util.List;

import tv.douyu.R;
import tv.douyu.api.ApiRequests;
import tv.douyu.control.dialog.LinkPlayDialog;
import tv.douyu.control.fragment.RoomChatFragment;
import tv.douyu.control.fragment.RoomDescFragment;
import tv.douyu.control.fragment.RoomRankFragment;
import tv.douyu.control.sso.SSOActivity;
import tv.douyu.control.sso.SSOFragment;
import tv.douyu.core.DanmakuClient;
import tv.douyu.core.ShareHelper;
import tv.douyu.model.bean.Danmaku;
import tv.douyu.model.bean.FullRoom;
import tv.douyu.model.bean.Gift;
import tv.douyu.model.bean.RankRule;
import tv.douyu.model.bean.Reward;
import tv.douyu.model.bean.Room;
import tv.douyu.model.bean.RoomRtmpInfo;
import tv.douyu.model.bean.Setting;
import tv.douyu.model.bean.User;
import tv.douyu.model.bean.WebRoom.BcBuyDeserve;
import tv.douyu.model.bean.WebRoom.DonateGift;
import tv.douyu.model.bean.WebRoom.DonateRes;
import tv.douyu.model.bean.WebRoom.Rank;
import tv.douyu.model.bean.WebRoom.ServerMessage;
import tv.douyu.model.bean.WebRoom.Sui;
import tv.douyu.model.enumeration.DanmakuDensity;
import tv.douyu.model.enumeration.DanmakuPerformance;
import tv.douyu.model.enumeration.Definition;
import tv.douyu.model.enumeration.MediaStatus;
import tv.douyu.model.enumeration.ScreenRatio;
import tv.douyu.model.parser.FullRoomParser;
import tv.douyu.model.parser.RoomRtmpInfoParser;
import tv.douyu.singleton.AccountManager;
import tv.douyu.singleton.DotReporter;
import tv.douyu.singleton.HistoryManager;
import tv.douyu.singleton.RankManager;
import tv.douyu.singleton.SettingManager;
import tv.douyu.widget.danmakuview.NativeDanmakuView;
import tv.douyu.widget.media.VideoView;
import tv.douyu.wrapper.helper.LoginHelper;
import tv.douyu.wrapper.helper.MissionHelper;
import tv.douyu.wrapper.player.BallExpandWidget;
import tv.douyu.wrapper.player.BallWidget;
import tv.douyu.wrapper.player.BottombarLandscapeWidget;
import tv.douyu.wrapper.player.BottombarPortraitWidget;
import tv.douyu.wrapper.player.CoverWidget;
import tv.douyu.wrapper.player.DefinitionExpandWidget;
import tv.douyu.wrapper.player.GestureWidget;
import tv.douyu.wrapper.player.GiftWidget;
import tv.douyu.wrapper.player.HotwordsExpandWidget;
import tv.douyu.wrapper.player.InputExpandWidget;
import tv.douyu.wrapper.player.LinkPlayWidget;
import tv.douyu.wrapper.player.LiveExpandWidget;
import tv.douyu.wrapper.player.LockExpandWidget;
import tv.douyu.wrapper.player.ProgressWidget;
import tv.douyu.wrapper.player.SettingExpandWidget;
import tv.douyu.wrapper.player.TopbarLandscapeWidget;
import tv.douyu.wrapper.player.TopbarPortraitWidget;

@InjectLayout
@InjectToolbar
public class RoomActivity extends SSOActivity implements ViewPager.OnPageChangeListener, IFragmentParser {
    /**
     * Page label passed as the page argument to every DotReporter.logEvent call in this class.
     */
    String statPage = "page_studio_l";
    /**
     * Created on the first showLinkPlayDialog and handed to registerDestroyable, then reused for
     * every later show.
     */
    private LinkPlayDialog linkPlayDialog;
    /**
     * True from showLinkPlayDialog until the dialog reports dismissal or the activity pauses. It
     * pairs each registerReceiver with exactly one unregisterReceiver, which matters because
     * unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    private boolean linkPlayActive = false;
    /**
     * Set by enterFullScreen and exitFullScreen so that the next onConfigurationChanged asks the
     * video view to refresh its layout once, then clears itself.
     */
    private boolean fullScreenPending = false;
    /**
     * Automatic restarts left when a live stream reports Completion. onMediaStatusChanged takes
     * one per restart, and each stream-address response that parses sets it back to 3.
     */
    private int rtmpRetryCount = 3;
    /**
     * True while a request to the retry endpoint is pending. A failure of that request ends in
     * Error_Server instead of another retry.
     */
    private boolean rtmpRetried = false;
    /**
     * Gift id to Gift for the current room, rebuilt by loadGifts from fullRoom. getGiftName reads
     * it when a gift event only carries an id.
     */
    private SparseArray<Gift> giftMap = new SparseArray<>();
    /**
     * These five fields are package-visible because RoomActivity$$Injector, in the same package,
     * assigns them directly; making them private would stop that class from compiling.
     */
    @InjectView
    View room_content;
    @InjectView
    ControllerLayout room_controller;
    @InjectView
    View room_overlay;
    @InjectView
    NativeDanmakuView room_player_danmaku;
    @InjectView
    VideoView room_player_video;
    private ProgressBinding progressWidget;
    /**
     * Created in config. onDestroy and releaseDanmaku check it for null because they can run on
     * paths where config has not.
     */
    private DanmakuClient roomConnection;
    /**
     * Starts as the launch intent's roomId. It is replaced by each parsed room record and by
     * LiveExpandBinding when another room is picked. Every room-info and stream-address request is
     * keyed by it.
     */
    private String roomId = null;
    /**
     * Last parsed room record, null until the first room-info success. Many handlers, including
     * isCastingCurrentRoom, loadGifts, followRoom and sendGift, read it without a null check, so
     * they need that request to have completed.
     */
    private FullRoom fullRoom = null;
    private FullRoomParser fullRoomParser = new FullRoomParser();
    /**
     * Id of the room being cast, set in connectCastDevice and cleared in stopCastPlayback.
     * isCastingCurrentRoom compares it with fullRoom, so after a room switch video and comments go
     * back to the local views.
     */
    private String castRoomId;
    /**
     * Device browser, created on the first showLinkPlayDialog. Browsing starts there and stops
     * when the dialog reports dismissal or the activity pauses.
     */
    private Device castDevice;
    /**
     * Working brightness for the vertical swipe, seeded from the window in onDown and clamped in
     * onScroll.
     */
    private float brightness;
    // 1: the room is live
    private int showStatus = 0;
    /**
     * Registered only while linkPlayActive. On each update broadcast it forwards the browser's
     * current device list to the dialog fragment tagged linkPlayDialog.
     */
    private BroadcastReceiver deviceUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (castDevice != null) {
                sendDataToFragment("linkPlayDialog", "castDeviceList", castDevice.getDeviceList());
            }
        }
    };
    /**
     * Only logs. It is registered and unregistered together with deviceUpdateReceiver.
     */
    private BroadcastReceiver deviceDisconnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            com.orhanobut.logger.Logger.d("device disconnected");
        }
    };
    /**
     * Actions the two receivers above listen for; both filters are used only in
     * showLinkPlayDialog.
     */
    private IntentFilter updateDeviceFilter = new IntentFilter("com.hpplaysdk.happycast.updatedevice");
    private IntentFilter disconnectDeviceFilter = new IntentFilter("com.hpplaysdk.happycast.disconnectdevice");
    /**
     * Positive button of the verification dialog built after a loginDialog success. It starts a
     * login under the key mute, and onResult then sends the chat-verify request with the token.
     */
    private DialogInterface.OnClickListener sentConfirmListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            login("mute");
        }
    };
    /**
     * One callback shared by every HpplayLinkControl call in this class. Each call passes its own
     * type code, and only code 10, sent by pushVideoToCast, changes the UI.
     */
    private RefreshUIInterface refreshListener = new RefreshUIInterface() {
        @Override
        public void onRefresh(Object result, int type) {
            com.orhanobut.logger.Logger.d("link play refresh " + result + " " + type);
            switch (type) {
                // Result of setPlayVideo. Boolean.TRUE shows the casting hint, switches both bars
                // to their pause button and turns on background play. Any other result shows the
                // retry control with the bars on play.
                case 10:
                    hideProgressBar();
                    if (result.equals(Boolean.TRUE)) {
                        linkPlayWidget.showHint();
                        showBottombarControls();
                        HpplayLinkControl.getInstance().setIsBackgroundPlay(refreshListener, 1, true);
                        break;
                    }
                    linkPlayWidget.showRetry();
                    hideBottombarControls();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Handles the request sent by loadRoomInfo. A transport failure and a body that does not parse
     * into a FullRoom both end in Error_Server.
     */
    private IRequestCallback<String> roomInfoCallback = new IRequestCallback<String>() {
        @Override
        public void onFailure() {
            com.orhanobut.logger.Logger.d("open room failed");
            onMediaStatusChanged(MediaStatus.Error_Server);
        }

        @Override
        public void onSuccess(String result) {
            handleRoomInfo(result);
        }

        public void handleRoomInfo(String result) {
            com.orhanobut.logger.Logger.d("get room:\n%s", result);
            FullRoom room = fullRoomParser.parse(result).getObject();

            // Order below matters. fullRoom must be stored before applyRoomData, checkFollowState
            // and startPlayback, which all read it, and showStatus must be set before the live
            // check.
            if (room != null) {
                fullRoom = room;
                roomId = room.getRoom_id();
                // Position 1 is the roomDescFragment tag, so the anchor page receives the whole
                // record.
                sendDataToFragment(getFragmentTag(1), "fullRoom", room);
                topbarLandscape.setTitle(room.getRoom_name());
                topbarPortrait.setTitle(room.getRoom_name());
                hotwordsWidget.loadHotwords(room.getCid1());
                liveWidget.loadLives(room.getCid2());
                showStatus = room.getShow_status();
                applyRoomData();
                checkFollowState();
                showStatus = room.getShow_status();
                // Only a live room, show_status 1, asks for a stream address. Any other status
                // reports Completion, and because showStatus is not 1 that branch shows the
                // finished message.
                if (showStatus == 1) {
                    startPlayback();
                } else {
                    onMediaStatusChanged(MediaStatus.Completion);
                }
                // The socket is connected only when it is not already connected, not on every room
                // reload. It uses the socket type last picked in the definition panel, which
                // starts as ws.
                if (!roomConnection.isConnected()) {
                    sendDataToFragment(getFragmentTag(0), "danmaku", "正在连接弹幕服务器 …");
                    roomConnection.setSocketType(socketType);
                    roomConnection.connect(fullRoom);
                }
            } else {
                onMediaStatusChanged(MediaStatus.Error_Server);
            }
        }
    };

    /**
     * Turns DanmakuClient events into UI changes. Most become HTML lines sent under the key
     * danmaku to the chat fragment at position 0; others update the gift widget, cover, rank list
     * or user count.
     */
    private class RoomConnectionImpl extends DanmakuClient {

        @Override
        protected void onBlockStatus(int blockStatus) {
            AccountManager accountManager = AccountManager.getInstance();
            User user = accountManager.getUser();

            // The block status is not a ball count: the stored user keeps its balls.
            accountManager.saveUser(user);
        }

        @Override
        protected void onBuyDeserve(BcBuyDeserve bcBuyDeserve) {
            // Builds one HTML line: a badge image chosen by level, with levels 0 to 3 each having
            // their own image and every other level sharing level_max. For example, level 5 gets
            // level_max. A null payload or sender still sends the empty string to the chat
            // fragment.
            StringBuilder message = new StringBuilder();

            if (bcBuyDeserve != null && bcBuyDeserve.getSui() != null) {
                Sui sui = bcBuyDeserve.getSui();

                switch (bcBuyDeserve.getLev()) {
                    case 0:
                        message.append("<img src='level_0.png'/>");
                        break;
                    case 1:
                        message.append("<img src='level_1.png'/>");
                        break;
                    case 2:
                        message.append("<img src='level_2.png'/>");
                        break;
                    case 3:
                        message.append("<img src='level_3.png'/>");
                        break;
                    default:
                        message.append("<img src='level_max.png'/>");
                        break;
                }
                message.append(ServerMessage.makeNameText(sui.getNick(), sui.getRg(), sui.getPg(), false))
                        .append("赠送给主播")
                        .append(bcBuyDeserve.getCnt())
                        .append("酬勤");
            }
            sendDataToFragment(getFragmentTag(0), "danmaku", message.toString());
        }

        @Override
        protected void onConnectFailed() {
            // The chat list gets the failure line with a red retry marker; a toast is added only
            // in full screen.
            sendDataToFragment(getFragmentTag(0), "danmaku", "弹幕服务器连接失败！<font color='#FF0000'>重试</font>");
            if (isFullScreen()) {
                showServerMessage("无法连接弹幕服务器");
            }
        }

        @Override
        protected void onConnected() {
            sendDataToFragment(getFragmentTag(0), "danmaku", "成功连接弹幕服务器！");
            if (isFullScreen()) {
                showServerMessage("弹幕服务器连接成功");
            }
            // A logged-in user identifies itself on the new connection, while a guest's gift
            // widget goes to state -1.
            if (AccountManager.getInstance().isLoggedIn()) {
                sendUserId();
            } else {
                giftWidget.setState(-1);
            }
            // updateDanmakuVisibility checks isConnected, so calling it here, after connecting, is
            // what can show the overlay in full screen.
            rejoinRoom();
            updateDanmakuVisibility();
        }

        @Override
        protected void onDanmaku(Danmaku danmaku) {
            // Every non-empty message goes to the chat list with its name markup. The overlay or
            // the cast receiver gets a copy with each bracketed token removed. For example,
            // "hi[a]" becomes "hi", while "[a][b]" becomes empty and is not shown over the video.
            String content = danmaku.getContent();
            if (!TextUtils.isEmpty(content)) {
                sendDataToFragment(getFragmentTag(0), "danmaku", ServerMessage
                        .makeNameText(danmaku.getSender(), danmaku.getRoomGroup(), danmaku.getPg(), danmaku.isSelfSent()) +
                        "：" +
                        ServerMessage.makeChatText(danmaku.getContent()));
                content = content.replaceAll("\\[[\\S\\s]+?\\]", "");
                if (content.length() > 0) {
                    // Without casting, the overlay draws the stripped text. While casting, it is
                    // pushed only if the link is connected, using the stored alpha and size; the
                    // user's own lines go through a separate send call.
                    if (!isCastingCurrentRoom()) {
                        danmaku.setContent(content);
                        room_player_danmaku.addDanmaku(danmaku);
                    } else if (HpplayLinkControl.getInstance().isConnect()) {
                        Setting setting = SettingManager.getInstance().getSetting();
                        WebPushInfo webPushInfo = new WebPushInfo();

                        webPushInfo.setContent(content);
                        // Integer.toHexString gives lowercase hex with no padding and no #, so
                        // 0xFFFFFF becomes ffffff and 0x00FF00 becomes ff00.
                        webPushInfo.setFontColor(Integer.toHexString(danmaku.getColor()));
                        webPushInfo.setType(1);
                        webPushInfo.setAlpha(setting.getDanmakuAlpha());
                        webPushInfo.setTextsize(setting.getDanmakuSize());
                        com.orhanobut.logger.Logger.d("push danmaku " + content + " alpha=" + setting.getDanmakuAlpha() + " size=" + setting.getDanmakuSize());
                        if (danmaku.isSelfSent()) {
                            HpplayLinkControl.getInstance().sendUserSingleBeantoJSon(refreshListener, 4, webPushInfo, 1);
                        } else {
                            HpplayLinkControl.getInstance().sendOtherSingleBeantoJSon(refreshListener, 4, webPushInfo, 1);
                        }
                    }
                }
            }
        }

        @Override
        protected void onDisconnected() {
            sendDataToFragment(getFragmentTag(0), "danmaku", "弹幕服务器连接断开！");
            if (isFullScreen()) {
                showServerMessage("弹幕服务器连接断开");
            }
        }

        @Override
        protected void onDonateGift(DonateGift donateGift) {
            sendDataToFragment(getFragmentTag(0), "danmaku",
                    ServerMessage.makeGiftText(donateGift.getNickname(), donateGift.getRg(), donateGift.getPg(), getGiftName(
                            donateGift.getGfid()), donateGift.getHits()));
        }

        @Override
        protected void onDonateRes(DonateRes donateRes) {
            Sui sui = donateRes.getSui();

            sendDataToFragment(getFragmentTag(0), "danmaku",
                    ServerMessage.makeGiftText(sui.getNick(), sui.getRg(), sui.getPg(), "100鱼丸", 0));
        }

        @Override
        protected void onErrorMessage(String message) {
            sendDataToFragment(getFragmentTag(0), "danmaku", message);
        }

        @Override
        protected void onFansUpdate(int fans, int ranking) {

        }

        @Override
        protected void onMaxLengthChanged(int maxLength) {
            // Passes the server's limit on message length to the chat fragment under the key
            // maxLength.
            sendDataToFragment(getFragmentTag(0), "maxLength", maxLength);
        }

        @Override
        protected void onMuteCountdown(int seconds) {
            // watchSeconds is also read by onGiftWait. giftTotal comes from onMuteTime, so the
            // progress uses 0 as its total until that event has arrived.
            watchSeconds = seconds;
            giftWidget.updateProgress(watchSeconds, giftTotal);
        }

        @Override
        protected void onMuteTime(int maxSeconds) {
            giftTotal = maxSeconds;
        }

        @Override
        protected void onRankList(List<Rank> rankList) {
            // Gives each rank the icon of its matching RankRule, preferring mpic and falling back
            // to pic. Ranks without a rule keep their own picture. The list is passed to the rank
            // fragment even when it is null or empty.
            RankManager rankManager = RankManager.getInstance();

            if (!ListUtil.isEmpty(rankList)) {
                RankRule rankRule;
                String iconUrl;
                Rank rank;

                for (int i = 0; i < rankList.size(); i++) {
                    rank = rankList.get(i);
                    rankRule = rankManager.getRule(rank);
                    if (rankRule != null) {
                        iconUrl = rankRule.getMpic();
                        if (iconUrl == null) {
                            iconUrl = rankRule.getPic();
                        }
                        rank.setPic(iconUrl);
                    }
                }
            }
            sendDataToFragment(getFragmentTag(2), "rankList", rankList);
        }

        @Override
        protected void onRoomGroupLimited(int limitedRoomGroup) {
            coverWidget.updateCoverState(limitedRoomGroup);
        }

        @Override
        protected void onRoomGroupOpened(int roomGroup) {
            coverWidget.showCover(roomGroup);
        }

        @Override
        protected void onSendFailed(int errorCode) {
            // Error code 5 opens the verification dialog. That dialog is built only after a
            // loginDialog success, so before that this does nothing.
            if (errorCode == 5 && loginDialog != null) {
                loginDialog.show();
            }
        }

        @Override
        protected void onSendSuccess() {
            // After a successful send, full-screen controls hide, the input box is cleared and the
            // keyboard closed, and the chat fragment clears its own input through clearSend.
            if (isFullScreen()) {
                room_controller.hide(true);
            }
            inputWidget.clearText();
            inputWidget.hideKeyboard();
            sendDataToFragment(getFragmentTag(0), "clearSend", null);
        }

        @Override
        protected void onSpeakLimit(int giftCount, int ranking) {
            // giftRank is stored for missionHelper.startValidation when the gift-ready button is
            // tapped.
            giftRank = ranking;
            giftWidget.setState(giftCount);
        }

        @Override
        protected void onStatusChanged(int status) {
            // Keeps showStatus in step with the socket, so sendDanmaku's messages and the
            // Completion branch use the latest state.
            showStatus = status;
        }

        @Override
        protected void onUserCountChanged(int userCount) {
            sendDataToFragment(getFragmentTag(1), "online", userCount);
        }

        @Override
        protected void onUserEnter(int rg, int pg, String nick) {
            sendDataToFragment(getFragmentTag(0), "danmaku",
                    "欢迎" + ServerMessage.makeNameText(nick, rg, pg, false) + "来到本直播间");
        }

        @Override
        protected void showServerMessage(String message) {
            // An empty or null message shows no toast.
            if (!TextUtils.isEmpty(message)) {
                showToast(message);
            }
        }
    }

    private class CoverBinding extends CoverWidget {

        public CoverBinding(@NonNull ControllerLayout controller) {
            super(controller);
        }

        /**
         * Tapping the cover image hides it unless the socket reports the room as illegal.
         */
        @Override
        protected void cover_image() {
            if (!roomConnection.isIllegal()) {
                hide(false);
            }
        }
    }

    private class DefinitionExpandBinding extends DefinitionExpandWidget {

        public DefinitionExpandBinding(@NonNull ControllerLayout controller) {
            super(controller);
        }

        /**
         * Stores the socket type and definition, which the next stream-address request and
         * connection use, and updates the landscape label. Playback restarts only in
         * onSelectionFinished, so several changes made while the panel is open cause one reload.
         */
        @Override
        protected void onDefinitionChanged(String socket, Definition definition) {
            socketType = socket;
            RoomActivity.this.definition = definition;
            switch (RoomActivity.this.definition) {
                case Standard:
                    topbarLandscape.showDefinitionSd();
                    break;
                case High:
                    topbarLandscape.showDefinitionHd();
                    break;
                case Extreme:
                    topbarLandscape.showDefinitionEd();
                    break;
            }
        }

        @Override
        protected void onSelectionFinished() {
            reloadPlayback();
        }
    }

    private class GestureBinding extends GestureWidget {

        public GestureBinding(@NonNull ControllerLayout controller) {
            super(controller);
        }
    }

    private class GiftBinding extends GiftWidget {

        public GiftBinding(@NonNull ControllerLayout controller) {
            super(controller);
        }

        @Override
        protected void onGiftReadyClick() {
            // The int cast keeps only the low 32 bits of the millisecond clock. Validation uses
            // the rank stored by onSpeakLimit and needs fullRoom loaded.
            int startTime = (int) System.currentTimeMillis();

            DotReporter.getInstance().logEvent("click_fywonline", statPage, String.valueOf(startTime));
            missionHelper.startValidation(giftRank, fullRoom.getRoom_id());
            startTime = (int) System.currentTimeMillis();
            DotReporter.getInstance().logEvent("show_fywonline", statPage, String.valueOf(startTime));
        }

        @Override
        protected void onGiftReceive() {
            showToast("您今天的领鱼丸任务已完成！");
        }

        @Override
        protected void onGiftWait() {
            // Splits the countdown and leaves out the minutes when they are zero. For example, 125
            // seconds gives 2 minutes and 5 seconds, and 45 gives 45 seconds only.
            int minutes = watchSeconds / 60;
            int seconds = watchSeconds - (minutes * 60);

            showToast("您还需要持续观看" + (minutes > 0 ? minutes + "分" : "") + seconds + "秒才能领取鱼丸！");
        }
    }

    private class HotwordsExpandBinding extends HotwordsExpandWidget {

        public HotwordsExpandBinding(@NonNull ControllerLayout controller) {
            super(controller);
        }

        @Override
        protected void onHotwordSelected(String hotword) {
            // A hotword goes through the same path as typed text, with the same login, connection
            // and empty checks.
            sendDanmaku(hotword);
        }
    }

    private class InputExpandBinding extends InputExpandWidget {

        public InputExpandBinding(@NonNull ControllerLayout controller) {
            super(controller);
        }

        @Override
        protected void onSend(String message) {
            int startTime = (int) System.currentTimeMillis();

            DotReporter.getInstance().logEvent("click_fmsg_send", statPage, String.valueOf(startTime));
            sendDanmaku(message);
        }
    }

    private class LinkPlayBinding extends LinkPlayWidget {
        public LinkPlayBinding(@NonNull ControllerLayout controller) {
            super(controller);
        }

        @Override
        protected void linkplay_retry() {
            // Retrying reopens the device dialog, which restarts browsing if it is not already
            // active.
            showLinkPlayDialog();
        }
    }

    private class LiveExpandBinding extends LiveExpandWidget {

        public LiveExpandBinding(@NonNull ControllerLayout controller) {
            super(controller);
        }

        @Override
        protected void onRoomSelected(Room selectedRoom) {
            // Switching rooms releases video and danmaku and clears the chat list before the new
            // id is set. roomInfoCallback then loads the new room and reconnects the socket if it
            // is no longer connected.
            resetPlayback(true);

            roomId = selectedRoom.getRoom_id();
            loadRoomInfo();
        }
    }

    private class LockExpandBinding extends LockExpandWidget {

        public LockExpandBinding(@NonNull ControllerLayout controller) {
            super(controller);
        }

        @Override
        protected void lock_expand_lockoff() {
            // The lock flag must be cleared: isLocked gates onBackPressed and the brightness and
            // volume swipes in full screen.
            hide(true);
            room_controller.setLocked(false);
            room_controller.show(true);
        }
    }

    private class MissionHelperImpl extends MissionHelper {

        public MissionHelperImpl(AppCompatActivity activity) {
            super(activity);
        }

        /**
         * The three goto hooks do nothing here; loading and messages are mapped to toasts.
         */
        @Override
        protected void gotoAvatar() {
        }

        @Override
        protected void gotoBindMail() {
        }

        @Override
        protected void gotoBindPhone() {
        }

        @Override
        protected void hideLoading() {
            hideToast();
        }

        @Override
        protected void showMessage(int resourceId, long duration) {
            showToast(resourceId, duration);
        }

        @Override
        protected void showReward(Reward reward) {
            AccountManager accountManager = AccountManager.getInstance();
            User user = accountManager.getUser();

            // Adds the reward to the stored ball count; for example, 200 balls and a reward of 100
            // save 300. It then sends the user id over the socket again.
            user.setBalls(user.getBalls() + reward.getGift_count());
            accountManager.saveUser(user);
            showToast("领取成功！");
            roomConnection.sendUserId();
        }
    }

    private class ProgressBinding extends ProgressWidget {

        public ProgressBinding(@NonNull ControllerLayout controller) {
            super(controller);
        }
    }

    private class SettingExpandBinding extends SettingExpandWidget {

        public SettingExpandBinding(@NonNull ControllerLayout controller) {
            super(controller);
        }

        @Override
        protected void onDanmakuAlphaChanged(int alpha) {
            // Alpha and size apply to the overlay on every change. The cast receiver is updated
            // only in the Finished callbacks, so one drag sends one value.
            room_player_danmaku.setDanmakuAlpha(alpha);
        }

        @Override
        protected void onDanmakuAlphaChangeFinished(int alpha) {
            com.orhanobut.logger.Logger.d("change danmaku alpha to " + alpha);
            if (isCastingCurrentRoom() && HpplayLinkControl.getInstance().isConnect()) {
                HpplayLinkControl.getInstance().setWebPushAlpha(refreshListener, 5, alpha);
            }
        }

        @Override
        protected void onDanmakuPerformanceChanged(DanmakuPerformance performance) {
            room_player_danmaku.setDanmakuPerformance(performance.getValue());
        }

        @Override
        protected void onDanmakuSizeChanged(int size) {
            room_player_danmaku.setDanmakuSize(size);
        }

        @Override
        protected void onDanmakuSizeChangeFinished(int size) {
            com.orhanobut.logger.Logger.d("change danmaku size to " + size);
            if (isCastingCurrentRoom() && HpplayLinkControl.getInstance().isConnect()) {
                HpplayLinkControl.getInstance().setWebPushSize(refreshListener, 8, size);
            }
        }

        @Override
        protected void onHwDecoderChanged() {
            // Restarting is what applies the new decoder choice, because setUseHW runs only when a
            // stream address arrives. This also logs a pause event and leaves userPaused false.
            pausePlayback();
            resumePlayback();
        }

        @Override
        protected void onScreenRatioChanged(int ratioType) {
            // Ratio changes apply to the view at once, without reloading.
            room_player_video.updateLayout(ScreenRatio.get(ratioType));
        }
    }

    /**
     * Working music-stream volume for the swipe, read in onDown and clamped to 0..maxVolume.
     */
    private int currentVolume;
    /**
     * Read once in argument from the music stream.
     */
    private int maxVolume;
    private StringExecutor stringExecutor = LoaderHelper.makeStringExecutor();
    /**
     * Buffering start shows the spinner and, once the player is ready, sends a socket heartbeat.
     * Prepared resets progress, rechecks overlay visibility and switches both bars to pause.
     * Status changes go to onMediaStatusChanged.
     */
    private VideoView.MediaListener mediaListener = new VideoView.MediaListener() {
        @Override
        public void onBufferingEnd() {
            progressWidget.resetProgress();
        }

        @Override
        public void onBufferingStart() {
            refreshProgress();
            if (room_player_video.isPlayerReady()) {
                roomConnection.addHeartbeat();
            }
        }

        @Override
        public void onPrepared() {
            updateDanmakuVisibility();
            progressWidget.resetProgress();
            showBottombarControls();
        }

        @Override
        public void onStatusChanged(MediaStatus status) {
            onMediaStatusChanged(status);
        }
    };
    private IRequestCallback<String> muteCallback = new IRequestCallback<String>() {
        @Override
        public void onFailure() {
            showToast("系统出错,请重试或联系客服");
        }

        @Override
        public void onSuccess(String result) {
            handleMuteResult(result);
        }

        public void handleMuteResult(String result) {
            // The body is read only when tryLogin accepts it for the key mute. The server's
            // message is shown as a toast, and a flag of 0 restarts playback with danmaku
            // released.
            if (tryLogin(result, "mute")) {
                ObjectResult<String> parseResult;

                parseResult = Parser.parseString(result, "error", "data", "data");
                showToast(parseResult.getObject());
                if (parseResult.getFlag() == 0) {
                    resetPlayback(true);
                    checkNetworkAndPlay();
                }
            }
        }
    };
    private IRequestCallback<String> followCheckCallback = new IRequestCallback<String>() {
        @Override
        public void onFailure() {
        }

        @Override
        public void onSuccess(String result) {
            handleFollowCheck(result);
        }

        public void handleFollowCheck(String result) {
            // A data value of "1" shows the unfollow button; any other value, including a missing
            // one, shows the follow button. A failed request changes nothing.
            if ("1".equals(Parser.parseString(result, "data"))) {
                setFollowedUi();
            } else {
                setUnfollowedUi();
            }
        }
    };
    private IRequestCallback<String> rtmpInfoCallback = new IRequestCallback<String>() {
        @Override
        public void onFailure() {
            handleRtmpInfoFailure();
        }

        @Override
        public void onSuccess(String result) {
            handleRtmpInfo(result);
        }

        public void handleRtmpInfo(String result) {
            // rtmpInfoParser is a field, so this handler runs only after field initializers have
            // run, which they have by the time any request returns.
            ObjectResult<RoomRtmpInfo> parseResult = rtmpInfoParser.parse(result);
            RoomRtmpInfo roomRtmpInfo = parseResult.getObject();

            // A missing or unparsable body goes to the retry endpoint once, then ends in
            // Error_Server.
            if (roomRtmpInfo == null) {
                handleRtmpInfoFailure();
            } else {
                Setting setting = getSetting();

                // When isVertical is 0 the ratio setting is disabled and the saved ratio is
                // applied. Any other value enables the setting and starts in automatic ratio.
                if (fullRoom.getIsVertical() == 0) {
                    settingWidget.setScreenRatioEnabled(false);
                    room_player_video.setScreenRatio(setting.getScreenRatio());
                } else {
                    settingWidget.setScreenRatioEnabled(true);
                    room_player_video.setScreenRatio(ScreenRatio.Ratio_Auto);
                }
                room_player_video.setUseHW(setting.isHWDecoder());
                // A parsed response resets both the completion restart budget and the retry flag,
                // so the next failure gets a retry again.
                rtmpRetryCount = 3;
                rtmpRetried = false;
                // The URL returned by the definition widget is the one played or cast, and it is
                // also handed to the socket as its session key.
                String videoUrl = definitionWidget.updateLines(socketType, definition, roomRtmpInfo);

                linkPlayWidget.hide(true);
                // While casting this room, the URL goes to the receiver and the stop-casting
                // button shows; otherwise the local player opens it and the cast button is
                // offered.
                if (isCastingCurrentRoom()) {
                    setLinkPlayOnUi();
                    pushVideoToCast(videoUrl);
                } else {
                    setLinkPlayOffUi();
                    openVideoUrl(videoUrl);
                }
                roomConnection.setSessionKey(videoUrl);
            }
        }
    };
    /**
     * Toggle from the landscape bottom bar. updateDanmakuVisibility shows the overlay only when
     * this is true, the socket is connected and the controller is full screen.
     */
    private boolean danmakuEnabled = true;
    /**
     * pinchScale multiplies up the scale factors of one two-finger gesture, starting from 1;
     * zoomScale is only ever 1 and is the value it is compared with.
     */
    private float zoomScale = 1.0F, pinchScale = 1.0F;
    private int watchSeconds;
    /**
     * Set by the fragment actions emojiShow and emojiHide. While it is true, back closes the emoji
     * panel before anything else.
     */
    private boolean emojiShown = false;
    /**
     * loginDialog stays null until a fragment reports loginDialog success; playConfirmDialog is
     * built in config.
     */
    private AlertDialog loginDialog, playConfirmDialog;
    private DialogInterface.OnClickListener playConfirmListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Accepting once turns the mobile-data check off for the rest of this activity's life,
            // then starts playback without reloading the room record.
            mobileCheck = false;
            startPlayback();
        }
    };
    /**
     * Starts as ws and is changed by the definition panel. It is sent with every stream-address
     * request and set on the socket before connecting.
     */
    private String socketType = "ws";
    /**
     * Set by a user pause and cleared by resume. While it is set, a returning network connection
     * does not restart playback.
     */
    private boolean userPaused = false;
    private AudioManager audioManager;
    private int giftRank = 0, giftTotal;
    private DefinitionExpandBinding definitionWidget;
    private InputExpandBinding inputWidget;
    /**
     * Null until config; resetPlayback sends the chat clear message only once it exists.
     */
    private FragmentPagerFramework pagerFramework = null;
    // 0: none, 1: brightness, 2: volume, 3: pinch
    private int gestureMode = 0;
    private RoomRtmpInfoParser rtmpInfoParser = new RoomRtmpInfoParser();
    private MissionHelperImpl missionHelper;
    private HotwordsExpandBinding hotwordsWidget;
    private BallBinding ballWidget;
    private PortraitBottombarBinding bottombarPortrait;
    private CoverBinding coverWidget;
    private LinkPlayBinding linkPlayWidget;
    private LandscapeBottombarBinding bottombarLandscape;
    /**
     * While true, checkNetworkAndPlay can show the confirm dialog instead of loading.
     */
    private boolean mobileCheck = true;
    private LandscapeTopbarBinding topbarLandscape;
    private GiftBinding giftWidget;
    /**
     * Stream quality sent with each stream-address request; it starts at Standard and is changed
     * by the definition panel.
     */
    private Definition definition = Definition.Standard;
    private BallExpandBinding ballExpandWidget;
    private LockExpandBinding lockWidget;
    private PortraitTopbarBinding topbarPortrait;
    private SettingExpandBinding settingWidget;
    /**
     * onResult already switched to the unfollow button before the request, so both failure paths
     * switch it back. Success is recognised only by one exact server message, and only then is the
     * stored follow count raised by one.
     */
    private IRequestCallback<String> followAddCallback = new IRequestCallback<String>() {
        @Override
        public void onFailure() {
            showToast(R.string.room_follow_add_failure);
            setUnfollowedUi();
        }

        @Override
        public void onSuccess(String result) {
            handleFollowAddResult(result);
        }

        public void handleFollowAddResult(String result) {
            if (tryLogin(result, "followAdd")) {
                ObjectResult<String> parseResult;

                parseResult = Parser.parseString(result, "error", "data", "data");
                if (parseResult.getObject() != null && parseResult.getObject().equals("关注成功")) {
                    AccountManager accountManager = AccountManager.getInstance();
                    User user = accountManager.getUser();

                    user.setFollows(user.getFollows() + 1);
                    accountManager.saveUser(user);
                    showToast(R.string.room_follow_add_success);
                } else {
                    showToast(R.string.room_follow_add_failure);
                    setUnfollowedUi();
                }
            }
        }
    };
    /**
     * Mirror of followAddCallback. The button was switched before the request, so failures switch
     * it back, and only the exact success message lowers the stored count by one.
     */
    private IRequestCallback<String> followRemoveCallback = new IRequestCallback<String>() {
        @Override
        public void onFailure() {
            showToast(R.string.room_follow_remove_failure);
            setFollowedUi();
        }

        @Override
        public void onSuccess(String result) {
            handleFollowRemoveResult(result);
        }

        public void handleFollowRemoveResult(String result) {
            if (tryLogin(result, "followRemove")) {
                ObjectResult<String> parseResult;

                parseResult = Parser.parseString(result, "error", "data", "data");
                if (parseResult.getObject() != null && parseResult.getObject().equals("取消关注成功")) {
                    AccountManager accountManager = AccountManager.getInstance();
                    User user = accountManager.getUser();

                    user.setFollows(user.getFollows() - 1);
                    accountManager.saveUser(user);
                    showToast(R.string.room_follow_remove_success);
                } else {
                    showToast(R.string.room_follow_remove_failure);
                    setFollowedUi();
                }
            }
        }
    };
    private LiveExpandBinding liveWidget;
    /**
     * Set in onPause after the players are released, so the next onRefresh restarts playback;
     * onDestroy clears it.
     */
    private boolean needReload = false;
    private GestureWidget gestureWidget;
    /**
     * Window brightness when the activity started, restored on leaving full screen. A negative
     * screenBrightness means the window has no override and follows the system setting.
     */
    private float originBrightness;
    /**
     * Creation time cast to int and passed with most page events. The landscape fullscreen-exit
     * handler overwrites it, so later events carry that time.
     */
    int startTime;

    public static Intent createIntent(Context context, Room room) {
        Intent intent = new Intent(context, RoomActivity.class);

        // The extra key must match the one argument reads; only the id is passed, and the full
        // record is fetched later.
        intent.putExtra("roomId", room.getRoom_id());

        return intent;
    }

    @Override
    public void argument(Intent intent) {
        // Translucent status bar is requested only on API 19 (KITKAT) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        startTime = (int) System.currentTimeMillis();

        roomId = intent.getStringExtra("roomId");

        // The audio manager must be set before getMaxVolume, which reads it on the next line.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        maxVolume = getMaxVolume();
        originBrightness = getScreenBrightness();
    }

    private void loadGifts() {
        // Needs fullRoom. Clearing first drops a previous room's gifts; a duplicate id keeps the
        // last entry.
        List<Gift> gifts = fullRoom.getGift();

        giftMap.clear();
        if (!ListUtil.isEmpty(gifts)) {
            for (Gift giftInfo : gifts) {
                giftMap.put(giftInfo.getId(), giftInfo);
            }
        }
    }

    private void updateDanmakuVisibility() {
        // The overlay is hidden whenever the socket is down, regardless of the user's toggle.
        if (roomConnection.isConnected()) {
            if (room_controller.isFullScreen() && danmakuEnabled) {
                room_player_danmaku.show();
            } else {
                room_player_danmaku.hide();
            }
        } else {
            room_player_danmaku.hide();
        }
    }

    private void checkFollowState() {
        if (AccountManager.getInstance().isLoggedIn()) {
            login("followCheck");
        }
    }

    private void checkNetworkAndPlay() {
        Setting setting = getSetting();

        // Loads the room unless all four conditions hold: the check is still on, the setting
        // forbids mobile playback, mobile is connected and Wi-Fi is not. For example, mobile only
        // with the setting off shows the dialog, while the same case with Wi-Fi also connected
        // loads.
        if (!mobileCheck || setting.isPlayVideoUnderMobileNetwork() || !ConnectionHelper.mobileConnected ||
                ConnectionHelper.wifiConnected) {
            loadRoomInfo();
        } else {
            playConfirmDialog.show();
        }
    }

    private void stopCastPlayback() {
        // castRoomId is cleared before reloadPlayback, so the stream-address callback takes the
        // local-player branch.
        castRoomId = null;
        linkPlayWidget.hide(true);
        if (HpplayLinkControl.getInstance().isConnect()) {
            HpplayLinkControl.getInstance().setStopVideo(refreshListener, 2);
        }
        setLinkPlayOffUi();
        reloadPlayback();
    }

    @Override
    public void config() {
        setRefreshTime(0L);

        Setting setting = getSetting();

        // The overlay starts from the saved alpha, size and performance, while density is always
        // set to High.
        room_player_danmaku.setDanmakuAlpha(setting.getDanmakuAlpha());
        room_player_danmaku.setDanmakuSize(setting.getDanmakuSize());
        room_player_danmaku.setDanmakuPerformance(setting.getDanmakuPerformance().getValue());
        room_player_danmaku.setDanmakuDensity(DanmakuDensity.High.getValue());
        playConfirmDialog = new AlertDialog.Builder(this).setTitle(R.string.room_play)
                .setMessage(R.string.room_play_sure)
                .setPositiveButton(R.string.app_ok, playConfirmListener)
                .setNegativeButton(R.string.app_cancel, null)
                .create();
        missionHelper = new MissionHelperImpl(this);
        roomConnection = new RoomConnectionImpl();
        room_player_video.setOnMediaListener(mediaListener);
        room_controller.setAutoHideDuration(6000L);
        // Each widget is created with the controller and attached under its own name.
        linkPlayWidget = new LinkPlayBinding(room_controller);
        room_controller.attachWidget("LinkPlay", linkPlayWidget);
        ballExpandWidget = new BallExpandBinding(room_controller);
        room_controller.attachWidget("BallExpand", ballExpandWidget);
        ballWidget = new BallBinding(room_controller);
        room_controller.attachWidget("Ball", ballWidget);
        bottombarLandscape = new LandscapeBottombarBinding(room_controller);
        room_controller.attachWidget("BottombarLandscape", bottombarLandscape);
        bottombarPortrait = new PortraitBottombarBinding(room_controller);
        room_controller.attachWidget("BottombarPortrait", bottombarPortrait);
        coverWidget = new CoverBinding(room_controller);
        room_controller.attachWidget("Cover", coverWidget);
        definitionWidget = new DefinitionExpandBinding(room_controller);
        room_controller.attachWidget("DefinitionExpand", definitionWidget);
        gestureWidget = new GestureBinding(room_controller);
        room_controller.attachWidget("Gesture", gestureWidget);
        giftWidget = new GiftBinding(room_controller);
        room_controller.attachWidget("Gift", giftWidget);
        hotwordsWidget = new HotwordsExpandBinding(room_controller);
        room_controller.attachWidget("HotwordsExpand", hotwordsWidget);
        inputWidget = new InputExpandBinding(room_controller);
        room_controller.attachWidget("InputExpand", inputWidget);
        liveWidget = new LiveExpandBinding(room_controller);
        room_controller.attachWidget("LiveExpand", liveWidget);
        lockWidget = new LockExpandBinding(room_controller);
        room_controller.attachWidget("LockExpand", lockWidget);
        progressWidget = new ProgressBinding(room_controller);
        room_controller.attachWidget("Progress", progressWidget);
        settingWidget = new SettingExpandBinding(room_controller);
        room_controller.attachWidget("SettingExpand", settingWidget);
        topbarLandscape = new LandscapeTopbarBinding(room_controller);
        room_controller.attachWidget("TopbarLandscape", topbarLandscape);
        topbarPortrait = new PortraitTopbarBinding(room_controller);
        room_controller.attachWidget("TopbarPortrait", topbarPortrait);
        room_controller.setOnGestureListener(gestureListener);

        // With three pages and an offscreen limit of 2, every page is within the limit of any
        // other, so sendDataToFragment can reach all of them.
        pagerFramework = new FragmentPagerFramework(this);
        pagerFramework.setFragmentParser(this);
        pagerFramework.addOnPageChangeListener(this);
        pagerFramework.setOffscreenPageLimit(2);
        pagerFramework.attachAdapter();
    }

    private void connectCastDevice(CastDevice castDevice) {
        // The current room is recorded as cast before the reload, so the stream-address callback
        // pushes the URL to the receiver instead of the local player.
        linkPlayWidget.setAirname(castDevice.getHpplayLinkName());
        castRoomId = fullRoom.getRoom_id();
        HpplayLinkControl.getInstance().setCastDevice(getContext(), castDevice);
        reloadPlayback();
    }

    @Override
    public Fragment createFragment(int position) {
        // Positions 0 to 2 match getFragmentTag and getFragmentTitle; any other position returns
        // null. Each page logs its click and show events with the creation time.
        SSOFragment fragment = null;

        switch (position) {
            case 0:
                DotReporter.getInstance().logEvent("click_hchat", statPage, String.valueOf(startTime));
                DotReporter.getInstance().logEvent("show_hchat", statPage, String.valueOf(startTime));
                fragment = RoomChatFragment.newInstance();
                break;
            case 1:
                DotReporter.getInstance().logEvent("click_hanchor", statPage, String.valueOf(startTime));
                DotReporter.getInstance().logEvent("show_hanchor", statPage, String.valueOf(startTime));
                fragment = RoomDescFragment.newInstance();
                break;
            case 2:
                DotReporter.getInstance().logEvent("click_hsendlist", statPage, String.valueOf(startTime));
                DotReporter.getInstance().logEvent("show_hsendlist", statPage, String.valueOf(startTime));
                fragment = RoomRankFragment.newInstance();
                break;
        }

        return fragment;
    }

    private void requestFullScreen() {
        ViewUtil.requestFullScreen(this);
    }

    //取消全面屏显示
    private void clearFullScreen() {
        ViewUtil.requestNonFullScreen(this);
    }

    @Override
    public int getFragmentCount() {
        return 3;
    }

    @Override
    public String getFragmentTag(int position) {
        // Tags route sendDataToFragment: 0 is chat, 1 is the anchor page and 2 is ranks; any other
        // position gives null.
        String tag = null;

        switch (position) {
            case 0:
                tag = "roomChatFragment";
                break;
            case 1:
                tag = "roomDescFragment";
                break;
            case 2:
                tag = "roomRankFragment";
                break;
        }

        return tag;
    }

    @Override
    public String getFragmentTitle(int position) {
        String title = null;

        switch (position) {
            case 0:
                title = "聊天";
                break;
            case 1:
                title = "主播";
                break;
            case 2:
                title = "排行";
                break;
        }

        return title;
    }

    @Override
    public float getFragmentWidthScale(int position) {
        return 1;
    }

    private void loadRoomInfo() {
        // Every start or restart of playback passes through here, so the room record and live
        // status are fetched again before each stream request.
        obtainStringExecutor("fullRoom").request(ApiRequests.getRoomInfo(roomId))
                .requestCallback(roomInfoCallback)
                .execute(getContext());
    }

    private void loadRtmpInfo() {
        // A guest requests with an empty token. A logged-in user first goes through login, and
        // onResult then calls requestRtmpInfo with the token.
        if (AccountManager.getInstance().isLoggedIn()) {
            login("roomRtmpInfo");
        } else {
            requestRtmpInfo("");
        }
    }

    private void requestRtmpInfo(String token) {
        // Clearing the flag gives each first request its own single retry.
        rtmpRetried = false;
        obtainStringExecutor("roomRtmpInfo").request(ApiRequests.getRoomRtmpInfo(roomId, definition, socketType, token))
                .requestCallback(rtmpInfoCallback)
                .execute(getContext());
    }

    private Setting getSetting() {
        return SettingManager.getInstance().getSetting();
    }

    private float getScreenBrightness() {
        // Returns the window's override value, which is negative when none is set.
        return getWindow().getAttributes().screenBrightness;
    }

    private int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    private int getCurrentVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    private void hideInput() {
        sendDataToFragment(getFragmentTag(0), "hideInput", null);
    }

    private void hideProgressBar() {
        progressWidget.hide(false);
    }

    private boolean isCastingCurrentRoom() {
        // False when nothing is cast or the room id is null. It reads fullRoom directly, so the
        // room must already be loaded.
        return castRoomId != null && fullRoom.getRoom_id() != null && castRoomId.equals(fullRoom.getRoom_id());
    }

    private boolean isFullScreen() {
        return room_controller.isFullScreen();
    }

    private boolean isLocked() {
        return room_controller.isLocked();
    }

    @Override
    public void launch() {
        // Starts the chain: room info, then stream address, then player.
        loadRoomInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ShareHelper receives every result. Separately, request code 0 with RESULT_OK refreshes
        // the follow state.
        ShareHelper.onActivityResult(RoomActivity.this, requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    checkFollowState();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back works in steps. A locked screen only shows a toast; otherwise full screen returns
        // to portrait, visible controls hide, and an open emoji panel closes. Once the player is
        // ready, ExitHelper chooses between leaving and an exit toast; if it is not ready, the
        // players are released and the activity exits.
        if (!isLocked()) {
            if (isFullScreen()) {
                exitFullScreen();
            } else if (room_controller.isShowing()) {
                room_controller.hide(true);
            } else if (emojiShown) {
                sendDataToFragment(getFragmentTag(0), "hideEmoji", null);
            } else if (room_player_video.isPlayerReady()) {
                if (ExitHelper.shouldExit()) {
                    super.onBackPressed();
                } else {
                    showToast(R.string.app_exit);
                }
            } else {
                releasePlayers();
                exit();
            }
        } else {
            showToast(R.string.player_locked);
        }
    }

    private void sendGift() {
        // Needs the socket's short token, otherwise the login dialog shows. The owner cannot send
        // to their own room, and fewer than 100 balls shows a shortage toast, so 99 fails and 100
        // passes.
        if (!roomConnection.isShortTokenReady()) {
            LoginHelper.showLoginDialog(RoomActivity.this);
        } else {
            User user = AccountManager.getInstance()
                    .getUser();

            if (fullRoom.getOwner_uid() != user.getUid()) {
                if (user.getBalls() >= 100) {
                    if (isFullScreen()) {
                        ballExpandWidget.animateInfo();
                    }
                    int startTime = (int) System.currentTimeMillis();

                    DotReporter.getInstance().logEvent("click_fgift_send", statPage, String.valueOf(startTime));
                    roomConnection.sendKeepAlive();
                } else {
                    showToast("鱼丸数量不足");
                }
            } else {
                showToast("不能给自己赠送鱼丸");
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs once after each full-screen switch, letting the video view lay itself out again for
        // the new orientation.
        if (fullScreenPending) {
            fullScreenPending = false;
            room_player_video.postRefresh();
        }
    }

    @Override
    protected void onConnectionChange(boolean connected) {
        // Any network change closes the mobile-data dialog. A returning connection restarts
        // playback unless the user paused, and a lost one releases video and danmaku and shows the
        // network error.
        if (isViewInitialized()) {
            if (playConfirmDialog != null) {
                playConfirmDialog.dismiss();
            }
            if (connected) {
                if (!userPaused) {
                    hideProgressBar();
                    checkNetworkAndPlay();
                }
            } else {
                showNetworkError();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs only when views were initialized; the socket is stopped after the players
        // are released.
        if (isViewInitialized()) {
            needReload = false;
            if (playConfirmDialog != null) {
                playConfirmDialog.dismiss();
            }
            if (loginDialog != null) {
                loginDialog.dismiss();
            }
            releasePlayers();
            if (roomConnection != null) {
                roomConnection.stopDanmaku();
            }
        }
        super.onDestroy();
    }

    private void enterFullScreen() {
        // Toolbar and controls hide at once and brightness switches to the saved player value. The
        // controller flag, full-screen flags, layout height and landscape request follow 300 ms
        // later on the decor view.
        hideToolbar();
        room_controller.hide(false);
        setScreenBrightness(getSetting().getPlayerBrightness());
        fullScreenPending = true;
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                room_controller.setFullScreen(true);
                updateDanmakuVisibility();
                requestFullScreen();
                room_overlay.setVisibility(View.GONE);
                ViewUtil.setHeight(room_content, ViewGroup.LayoutParams.MATCH_PARENT);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }, 300);
        DotReporter.getInstance().logEvent("click_hfullscreen", statPage, String.valueOf(startTime));
    }

    private void exitFullScreen() {
        // Unlike entering, leaving runs at once. The controller leaves full screen before
        // updateDanmakuVisibility, so the overlay hides, and brightness goes back to the start
        // value.
        room_controller.hide(false);
        room_controller.setFullScreen(false);
        restoreBrightness();
        fullScreenPending = true;
        ViewUtil.setHeight(room_content, ViewGroup.LayoutParams.WRAP_CONTENT);
        updateDanmakuVisibility();
        clearFullScreen();
        room_overlay.setVisibility(View.VISIBLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void followRoom() {
        if (isFullScreen()) {
            DotReporter.getInstance().logEvent("click_ffollow", statPage, String.valueOf(startTime));
        } else {
            DotReporter.getInstance().logEvent("click_hfollow", statPage, String.valueOf(startTime));
        }
        // The owner check comes before login, so no follow request is sent for one's own room.
        if (fullRoom.getOwner_uid() != AccountManager.getInstance().getUid()) {
            login("followAdd");
        } else {
            showToast("不可以关注自己的直播间");
        }
    }

    private void unfollowRoom() {
        login("followRemove");
    }

    protected void toggleControls() {
        // In portrait the toolbar toggles with the controls. In full screen a tap first closes an
        // open keyboard, and only a later tap toggles the controls.
        if (!isFullScreen()) {
            if (isToolbarShowing()) {
                hideToolbar();
            } else {
                showToolbar();
            }
            room_controller.toggle(true);
        } else {
            if (inputWidget.isKeyboardShowing()) {
                inputWidget.hideKeyboard();
            } else {
                room_controller.toggle(true);
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Volume keys save the new stream volume and mirror it to a cast receiver; the
                // event still reaches super.
                saveVolume();
                break;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns false, so no menu item is handled here.
        return false;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Leaving the chat page hides its input.
        if (position != 0) {
            hideInput();
        }
    }

    @Override
    protected void onPause() {
        // Players and socket are released on every pause and rebuilt in the next onRefresh. If the
        // device dialog was active, browsing stops and both receivers are unregistered.
        if (isViewInitialized()) {
            releasePlayers();
            needReload = true;
        }
        if (linkPlayActive) {
            linkPlayActive = false;
            if (castDevice != null) {
                castDevice.stopBrowse();
            }
            unregisterReceiver(deviceUpdateReceiver);
            unregisterReceiver(deviceDisconnectReceiver);
        }
        super.onPause();
    }

    private void pausePlayback() {
        if (isFullScreen()) {
            DotReporter.getInstance().logEvent("click_fpause", statPage, String.valueOf(startTime));
        } else {
            DotReporter.getInstance().logEvent("click_hpause", statPage, String.valueOf(startTime));
        }
        // resetPlayback(false) keeps the socket and chat list and releases only video; userPaused
        // stops a network change from restarting playback.
        userPaused = true;
        resetPlayback(false);
    }

    private void resumePlayback() {
        // Resuming goes through the full room reload, not the player alone.
        userPaused = false;
        checkNetworkAndPlay();
    }

    @Override
    public void onReceiveDataFromFragment(@NonNull String key, @NonNull String action, Object data) {
        // Dispatched first by sender key, then by action. Keys other than the two named ones fall
        // to the default branch, which acts on the action alone.
        if (key != null) {
            switch (key) {
                case "linkPlayDialog":
                    switch (action) {
                        case "linkplay_connect":
                            // data must be the CastDevice the dialog picked.
                            connectCastDevice((CastDevice) data);
                            break;
                        case "linkplay_dismiss":
                            if (linkPlayActive) {
                                linkPlayActive = false;
                                if (castDevice != null) {
                                    castDevice.stopBrowse();
                                }
                                unregisterReceiver(deviceUpdateReceiver);
                                unregisterReceiver(deviceDisconnectReceiver);
                            }
                            break;
                    }
                    break;
                case "loginDialog":
                    // After a login success the verification dialog is built with the account's
                    // phone number, and the socket is released and connected again; fullRoom must
                    // be loaded.
                    if (action.equals("success")) {
                        loginDialog = new AlertDialog.Builder(this).setTitle("提示")
                                .setMessage(Html.fromHtml("您最近的发言记录存在违规行为，发言权限已经被冻结。请使用当前账号绑定的手机号码（" +
                                        AccountManager.getInstance()
                                                .getUser()
                                                .getMobile_phone() +
                                        "）发送短信：danmu至号码：+86 100 0000 0000进行验证。发送完后请点击<font color='#0000ff'>我已发送</font>"))
                                .setPositiveButton("我已发送", sentConfirmListener)
                                .setNegativeButton(R.string.app_cancel, null)
                                .create();
                        roomConnection.release();
                        roomConnection.connect(fullRoom);
                    }
                    break;
                default:
                    switch (action) {
                        case "emojiShow":
                            emojiShown = true;
                            break;
                        case "emojiHide":
                            emojiShown = false;
                            break;
                        case "send":
                            sendDanmaku((String) data);
                            break;
                        case "queryRank":
                            // A connected socket rejoins the room; otherwise it connects once the
                            // room record is known.
                            if (roomConnection.isConnected()) {
                                roomConnection.rejoinRoom();
                            } else if (fullRoom != null) {
                                roomConnection.connect(fullRoom);
                            }
                            break;
                        case "reconnect":
                            if (fullRoom != null) {
                                roomConnection.connect(fullRoom);
                            }
                            break;
                    }
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Runs its restart only once after a pause. Saved brightness is applied again only in full
        // screen, in line with enterFullScreen.
        if (needReload) {
            needReload = false;
            if (isFullScreen()) {
                applyStoredBrightness();
            }
            showBottombarControls();
            checkNetworkAndPlay();
        }
    }

    private void reloadPlayback() {
        if (isFullScreen()) {
            DotReporter.getInstance().logEvent("click_freload", statPage, String.valueOf(startTime));
        } else {
            DotReporter.getInstance().logEvent("click_hreload", statPage, String.valueOf(startTime));
        }
        // Pause then resume: video is released and the room reloaded, and userPaused ends false.
        pausePlayback();
        resumePlayback();
    }

    @Override
    public void onResult(String key, String token) {
        // The token arrives under the key given to login, and each key selects the request sent
        // with it.
        switch (key) {
            case "followCheck":
                ExecutorUtil.cancel(stringExecutor);
                obtainStringExecutor(key).request(ApiRequests.checkFollow(fullRoom.getRoom_id(), token))
                        .requestCallback(followCheckCallback)
                        .execute(getContext());
                break;
            case "followAdd":
                if (ExecutorUtil.isFree(stringExecutor)) {
                    int startTime = (int) System.currentTimeMillis();
                    DotReporter.getInstance().logEvent("click_ffollow", statPage, String.valueOf(startTime));
                    showToast(R.string.room_follow_adding, -1L);
                    int startPage = (int) System.currentTimeMillis();
                    DotReporter.getInstance().logEvent("click_ffollow", statPage, String.valueOf(startPage));
                    // The button switches before the request; followAddCallback switches it back
                    // on failure.
                    setFollowedUi();
                    obtainStringExecutor(key).request(ApiRequests.addFollow(fullRoom.getRoom_id(), token))
                            .requestCallback(followAddCallback)
                            .execute(getContext());
                }
                break;
            case "followRemove":
                if (ExecutorUtil.isFree(stringExecutor)) {
                    showToast(R.string.room_follow_removing, -1L);
                    // Same order as followAdd: the button switches first, and followRemoveCallback
                    // restores it on failure.
                    setUnfollowedUi();
                    obtainStringExecutor(key).request(ApiRequests.deleteFollow(fullRoom.getRoom_id(), token))
                            .requestCallback(followRemoveCallback)
                            .execute(getContext());
                }
                break;
            case "mute":
                obtainStringExecutor(key).request(ApiRequests.getChatVerify(token))
                        .requestCallback(muteCallback)
                        .execute(getContext());
                break;
            case "roomRtmpInfo":
                requestRtmpInfo(token);
                break;
            case "retryRtmpInfo":
                retryRtmpInfo(token);
                break;
        }
    }

    @Override
    protected void onToolbarNavigationClick() {
        super.onBackPressed();
    }

    private void pushVideoToCast(String videoUrl) {
        // Type code 10 is the one refreshListener acts on, reporting whether the receiver accepted
        // the URL.
        HpplayLinkControl.getInstance().setPlayVideo(refreshListener, 10, videoUrl);
    }

    private void startPlayback() {
        // Shows buffering and sets the gift widget to -1 before asking for the stream address.
        refreshProgress();
        giftWidget.setState(-1);
        loadRtmpInfo();
    }

    private void showBottombarControls() {
        // Both orientation bars switch together, so whichever one shows after a rotation already
        // matches.
        bottombarLandscape.switchToPause();
        bottombarPortrait.switchToPause();
    }

    private void hideBottombarControls() {
        bottombarLandscape.switchToPlay();
        bottombarPortrait.switchToPlay();
    }

    private void showLinkPlayDialog() {
        // Does nothing before a room is loaded or while already active. The overload with a flag
        // exists from API 33 (TIRAMISU); RECEIVER_NOT_EXPORTED limits delivery to broadcasts from
        // the app itself or the system.
        if (fullRoom != null) {
            if (!linkPlayActive) {
                linkPlayActive = true;
                if (linkPlayDialog == null) {
                    linkPlayDialog = LinkPlayDialog.newInstance();
                    registerDestroyable(linkPlayDialog);
                }
                linkPlayDialog.show(getSupportFragmentManager(), "linkPlayDialog");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    registerReceiver(deviceUpdateReceiver, updateDeviceFilter, Context.RECEIVER_NOT_EXPORTED);
                    registerReceiver(deviceDisconnectReceiver, disconnectDeviceFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    registerReceiver(deviceUpdateReceiver, updateDeviceFilter);
                    registerReceiver(deviceDisconnectReceiver, disconnectDeviceFilter);
                }
                if (castDevice == null) {
                    castDevice = new Device(getActivity());
                }
                castDevice.startBrowse();
            }
        }
    }

    private void refreshProgress() {
        // Skipped while casting; the lag indicator shows only in full screen.
        if (!isCastingCurrentRoom()) {
            if (isFullScreen()) {
                progressWidget.showLag();
            } else {
                progressWidget.hideLag();
            }
            progressWidget.showBuffering();
        }
    }

    private void showProgressMessage(String message, boolean hidePlayable) {
        // Same casting and lag rules as refreshProgress, with a message in place of the spinner.
        if (!isCastingCurrentRoom()) {
            if (isFullScreen()) {
                progressWidget.showLag();
            } else {
                progressWidget.hideLag();
            }
            progressWidget.showProgress(message, hidePlayable);
        }
    }

    private void openVideoUrl(String url) {
        com.orhanobut.logger.Logger.d("open video url " + url);
        room_player_video.play(url);
    }

    private void sendDanmaku(String danmaku) {
        // Checks run in order: short token, then connection, then empty text. While disconnected,
        // a live room gets a please-wait toast and any other room a cannot-connect toast.
        if (!roomConnection.isShortTokenReady()) {
            LoginHelper.showLoginDialog(this);
        } else {
            if (roomConnection.isConnected()) {
                if (danmaku.length() == 0) {
                    showToast("弹幕不能为空！");
                } else {
                    roomConnection.sendChatMessage(danmaku, 0, 0);
                }
            } else {
                if (this.showStatus == 1) {
                    showToast("正在连接弹幕服务器，请稍后");
                } else {
                    showToast("无法连接弹幕服务器！");
                }
            }
        }
    }

    private String getGiftName(int giftId) {
        // An unknown id falls back to the same label that onDonateRes uses; for example, id 7
        // missing from giftMap gives that label.
        Gift giftInfo = giftMap.get(giftId);

        return giftInfo != null ? giftInfo.getName() : "100鱼丸";
    }

    private void releasePlayers() {
        // Video first, then the overlay and socket.
        releaseVideo();
        releaseDanmaku();
    }

    private void releaseDanmaku() {
        room_player_danmaku.release();
        if (roomConnection != null) {
            roomConnection.release();
        }
    }

    private void releaseVideo() {
        // Used alone by resetPlayback(false), which keeps the socket.
        room_player_video.release();
    }

    public void restoreBrightness() {
        // Applies the value read in argument, which can be negative and then returns the window to
        // the system brightness.
        setScreenBrightness(originBrightness);
    }

    private void applyStoredBrightness() {
        setScreenBrightness(getSetting().getPlayerBrightness());
    }

    private void retryRtmpInfo(String token) {
        // Uses the same callback as the first request, so its failure sees rtmpRetried already
        // true.
        obtainStringExecutor("retryRtmpInfo").request(ApiRequests.getRetryRoomRtmpInfo(roomId, definition, socketType, token))
                .requestCallback(rtmpInfoCallback)
                .execute(getContext());
    }

    private void handleRtmpInfoFailure() {
        // Trace: a first failure finds false, sets true and retries; a failed retry finds true,
        // clears it and reports Error_Server.
        if (rtmpRetried) {
            rtmpRetried = false;
            onMediaStatusChanged(MediaStatus.Error_Server);
        } else {
            rtmpRetried = true;
            requestRetryRtmpInfo();
        }
    }

    private void requestRetryRtmpInfo() {
        // Same token path as loadRtmpInfo, under the key retryRtmpInfo.
        if (AccountManager.getInstance()
                .isLoggedIn()) {
            login("retryRtmpInfo");
        } else {
            retryRtmpInfo("");
        }
    }

    protected void saveBrightness() {
        // Stores the window's current value, so the end of a swipe saves what the gesture set.
        getSetting().setPlayerBrightness(getScreenBrightness());
        saveSettings();
    }

    protected void saveVolume() {
        // Saves the stream volume and then mirrors it to a connected receiver.
        Setting setting = getSetting();
        int volume = getCurrentVolume();

        setting.setPlayerVolume(volume);
        saveSettings();
        setCastVolume(volume);
    }

    private void setCastVolume(int volume) {
        // Sent only while the link is connected, with type code 12, which refreshListener ignores.
        if (HpplayLinkControl.getInstance().isConnect()) {
            HpplayLinkControl.getInstance().setPlayVolume(refreshListener, 12, volume);
        }
    }

    protected void setScreenBrightness(float brightness) {
        Window window = getWindow();
        // The changed attributes must be given back through setAttributes for the window to apply
        // them.
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        layoutParams.screenBrightness = brightness;
        window.setAttributes(layoutParams);
    }

    private void setSystemVolume(int volume) {
        // Flags 0 means no system volume UI is shown; the gesture widget shows the level instead.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        setCastVolume(volume);
    }

    private void showNetworkError() {
        // Unlike the media errors, this also releases danmaku, clears the chat list and adds a
        // retry line to it.
        resetPlayback(true);
        showProgressMessage(getString(R.string.media_error_network), false);
        sendDataToFragment(getFragmentTag(0), "danmaku", "无法连接服务器<font color='#ff0000'>，请重试</font>");
    }

    private void setUnfollowedUi() {
        topbarLandscape.showFollowAdd();
        topbarPortrait.showFollowAdd();
    }

    private void setFollowedUi() {
        topbarLandscape.showFollowRemove();
        topbarPortrait.showFollowRemove();
    }

    private void setLinkPlayOffUi() {
        topbarLandscape.showLinkplay();
        topbarPortrait.showLinkplay();
    }

    private void setLinkPlayOnUi() {
        topbarLandscape.showLinkplayOff();
        topbarPortrait.showLinkplayOff();
    }

    private void onMediaStatusChanged(MediaStatus mediaStatus) {
        // Statuses not listed here are ignored.
        switch (mediaStatus) {
            case Error_HardWare:
                // A hardware decoder error turns hardware decoding off in the settings and
                // restarts, so the next stream uses software decoding.
                SettingManager settingManager = SettingManager.getInstance();
                Setting setting = settingManager.getSetting();

                setting.setHWDecoder(false);
                settingManager.setSetting(setting);
                resetPlayback(false);
                checkNetworkAndPlay();
                break;
            case Error_Server:
                resetPlayback(false);
                showProgressMessage(getString(R.string.media_error_server), false);
                break;
            case Error_Network:
            case Error_Unsupported:
                resetPlayback(false);
                showProgressMessage(getString(R.string.media_error_network), false);
                break;
            // A live room restarts while the budget lasts and then shows the network error; a room
            // that is not live shows the finished message.
            case Completion:
                resetPlayback(false);
                if (showStatus == 1) {
                    if (rtmpRetryCount > 0) {
                        rtmpRetryCount--;
                        checkNetworkAndPlay();
                    } else {
                        showProgressMessage(getString(R.string.media_error_network), false);
                    }
                } else {
                    showProgressMessage(getString(R.string.media_completion), false);
                }
                break;
        }
    }

    private void resetPlayback(boolean releaseDanmaku) {
        // Always stops video and switches the bars to play. When releaseDanmaku is true it also
        // releases the overlay and socket and clears the chat list.
        hideProgressBar();
        releaseVideo();
        hideBottombarControls();
        if (releaseDanmaku) {
            releaseDanmaku();
            if (pagerFramework != null) {
                sendDataToFragment(getFragmentTag(0), "clear", null);
            }
        }
    }

    private void pauseCastPlayback() {
        // Only the receiver is paused; local state is left as it is.
        if (HpplayLinkControl.getInstance().isConnect()) {
            HpplayLinkControl.getInstance().setPlayControl(refreshListener, 11, false);
        }
    }

    private void applyRoomData() {
        // Needs fullRoom. The room is added to history on every room-info load, reloads included.
        loadGifts();
        HistoryManager.getInstance().addHistory(fullRoom);
    }

    private void saveSettings() {
        SettingManager.getInstance()
                .saveSetting();
    }

    private class BallBinding extends BallWidget {

        public BallBinding(@NonNull ControllerLayout controller) {
            super(controller);
        }

        @Override
        protected void ball() {
            // Logs click and show, then swaps the controls for the gift panel.
            int startTime = (int) System.currentTimeMillis();

            DotReporter.getInstance().logEvent("click_fgift", statPage, String.valueOf(startTime));
            startTime = (int) System.currentTimeMillis();
            DotReporter.getInstance().logEvent("show_fgift", statPage, String.valueOf(startTime));
            room_controller.hide(true);
            ballExpandWidget.show(true);
        }
    }

    private class BallExpandBinding extends BallExpandWidget {

        public BallExpandBinding(@NonNull ControllerLayout controller) {
            super(controller);
        }

        @Override
        protected void ball_expand_send() {
            sendGift();
        }
    }

    private class LandscapeBottombarBinding extends BottombarLandscapeWidget {

        public LandscapeBottombarBinding(@NonNull ControllerLayout controller) {
            super(controller);
        }

        @Override
        protected void bottombar_danmaku_off() {
            // Turning the overlay off also tells a connected receiver; the button then flips to
            // offer turning it on again.
            int startTime = (int) System.currentTimeMillis();

            DotReporter.getInstance().logEvent("click_fmsg_off", statPage, String.valueOf(startTime));
            danmakuEnabled = false;
            if (isCastingCurrentRoom() && HpplayLinkControl.getInstance().isConnect()) {
                com.orhanobut.logger.Logger.d("set web push play " + danmakuEnabled);
                HpplayLinkControl.getInstance()
                        .setWebPushPlay(refreshListener, 7, danmakuEnabled);
            }
            room_player_danmaku.hide();
            switchToDanmakuOn();
        }

        @Override
        protected void bottombar_danmaku_on() {
            // Mirror of the off handler. The overlay shows immediately here, even outside the
            // checks in updateDanmakuVisibility.
            int startTime = (int) System.currentTimeMillis();

            DotReporter.getInstance().logEvent("click_fmsg_on", statPage, String.valueOf(startTime));
            danmakuEnabled = true;
            if (isCastingCurrentRoom() && HpplayLinkControl.getInstance().isConnect()) {
                com.orhanobut.logger.Logger.d("set web push play " + danmakuEnabled);
                HpplayLinkControl.getInstance()
                        .setWebPushPlay(refreshListener, 7, danmakuEnabled);
            }
            room_player_danmaku.show();
            switchToDanmakuOff();
        }

        @Override
        protected void bottombar_fullscreen_exit() {
            // Overwrites the activity-wide startTime, so events logged afterwards carry this time.
            startTime = (int) System.currentTimeMillis();
            DotReporter.getInstance().logEvent("click_hfullscreen_back", statPage, String.valueOf(startTime));
            exitFullScreen();
        }

        @Override
        protected void bottombar_hotwords() {
            int startTime = (int) System.currentTimeMillis();

            DotReporter.getInstance().logEvent("click_fmsg_word", statPage, String.valueOf(startTime));
            room_controller.hide(true);
            hotwordsWidget.show(true);
            startTime = (int) System.currentTimeMillis();
            DotReporter.getInstance().logEvent("show_fmsg_word", statPage, String.valueOf(startTime));
        }

        @Override
        protected void bottombar_input() {
            room_controller.hide(true);
            inputWidget.show(true);
        }

        @Override
        protected void bottombar_lock_on() {
            // Locks the controller, shows only the unlock panel and schedules it to hide.
            int startTime = (int) System.currentTimeMillis();

            DotReporter.getInstance().logEvent("click_flock", statPage, String.valueOf(startTime));
            room_controller.hide(true);
            room_controller.setLocked(true);
            lockWidget.show(true);
            room_controller.scheduleAutoHide();
        }

        @Override
        protected void bottombar_pause() {
            // While casting, only the receiver pauses and this button flips to play; play then
            // goes through resumePlayback, which reloads the room.
            if (isCastingCurrentRoom()) {
                pauseCastPlayback();
                switchToPlay();
            } else {
                pausePlayback();
            }
        }

        @Override
        protected void bottombar_play() {
            // Same path as every resume: the network check, then the room reload.
            resumePlayback();
        }

        @Override
        protected void bottombar_refresh() {
            // Logs its own reload event, and reloadPlayback logs another along with a pause event.
            DotReporter.getInstance().logEvent("click_freload", statPage, String.valueOf(startTime));
            reloadPlayback();
        }
    }

    private class PortraitBottombarBinding extends BottombarPortraitWidget {
        public PortraitBottombarBinding(@NonNull ControllerLayout controller) {
            super(controller);
        }

        @Override
        protected void bottombar_fullscreen() {
            // Only the portrait bar enters full screen; the landscape bar offers the exit.
            enterFullScreen();
        }

        @Override
        protected void bottombar_pause() {
            // Same casting split as the landscape bar, with the portrait pause event logged.
            if (isCastingCurrentRoom()) {
                pauseCastPlayback();
                switchToPlay();
            } else {
                DotReporter.getInstance().logEvent("click_hpause", statPage, String.valueOf(startTime));
                pausePlayback();
            }
        }

        @Override
        protected void bottombar_play() {
            resumePlayback();
        }

        @Override
        protected void bottombar_refresh() {
            DotReporter.getInstance().logEvent("click_hreload", statPage, String.valueOf(startTime));
            reloadPlayback();
        }
    }

    private class LandscapeTopbarBinding extends TopbarLandscapeWidget {

        public LandscapeTopbarBinding(@NonNull ControllerLayout controller) {
            super(controller);
        }

        /**
         * Goes through onBackPressed, so in full screen it returns to portrait instead of leaving.
         */
        @Override
        protected void topbar_back() {
            int startTime = (int) System.currentTimeMillis();
            DotReporter.getInstance().logEvent("click_fback", statPage, String.valueOf(startTime));
            onBackPressed();
        }

        @Override
        protected void topbar_definition_ed() {
            // The three definition buttons all open the same panel; they differ only in which
            // label is showing.
            int startTime = (int) System.currentTimeMillis();

            DotReporter.getInstance().logEvent("click_fclar", statPage, String.valueOf(startTime));
            DotReporter.getInstance().logEvent("show_fclar", statPage, String.valueOf(startTime));

            room_controller.hide(true);
            definitionWidget.show(true);
        }

        @Override
        protected void topbar_definition_hd() {
            int startTime = (int) System.currentTimeMillis();
            DotReporter.getInstance().logEvent("click_fclar", statPage, String.valueOf(startTime));
            DotReporter.getInstance().logEvent("show_fclar", statPage, String.valueOf(startTime));

            room_controller.hide(true);
            definitionWidget.show(true);
        }

        @Override
        protected void topbar_definition_sd() {
            int startTime = (int) System.currentTimeMillis();

            DotReporter.getInstance().logEvent("click_fclar", statPage, String.valueOf(startTime));
            DotReporter.getInstance().logEvent("show_fclar", statPage, String.valueOf(startTime));
            room_controller.hide(true);
            definitionWidget.show(true);
        }

        /**
         * Follow and cast buttons share their handlers with the portrait top bar.
         */
        @Override
        protected void topbar_follow_add() {
            followRoom();
        }

        @Override
        protected void topbar_follow_remove() {
            unfollowRoom();
        }

        @Override
        protected void topbar_linkplay() {
            showLinkPlayDialog();
        }

        @Override
        protected void topbar_linkplay_off() {
            stopCastPlayback();
        }

        /**
         * Swaps the controls for the list of other rooms.
         */
        @Override
        protected void topbar_live() {
            int startTime = (int) System.currentTimeMillis();
            DotReporter.getInstance().logEvent("click_flist", statPage, String.valueOf(startTime));
            room_controller.hide(true);
            liveWidget.show(true);
        }

        @Override
        protected void topbar_setting() {
            // Swaps the controls for the settings panel.
            int startTime = (int) System.currentTimeMillis();

            DotReporter.getInstance().logEvent("click_fsetting", statPage, String.valueOf(startTime));
            startTime = (int) System.currentTimeMillis();
            DotReporter.getInstance().logEvent("show_fsetting", statPage, String.valueOf(startTime));

            room_controller.hide(true);
            settingWidget.show(true);
        }
    }

    private class PortraitTopbarBinding extends TopbarPortraitWidget {
        public PortraitTopbarBinding(@NonNull ControllerLayout controller) {
            super(controller);
        }

        /**
         * Calls exit directly, skipping the lock, emoji and exit-confirmation steps of
         * onBackPressed.
         */
        @Override
        protected void topbar_back() {
            int startTime = (int) System.currentTimeMillis();
            DotReporter.getInstance().logEvent("click_hback", statPage, String.valueOf(startTime));
            exit();
        }

        @Override
        protected void topbar_follow_add() {
            followRoom();
        }

        @Override
        protected void topbar_follow_remove() {
            unfollowRoom();
        }

        @Override
        protected void topbar_linkplay() {
            showLinkPlayDialog();
        }

        @Override
        protected void topbar_linkplay_off() {
            stopCastPlayback();
        }

        /**
         * Needs fullRoom loaded, since the record is handed to ShareHelper.
         */
        @Override
        protected void topbar_share() {
            int startTime = (int) System.currentTimeMillis();
            DotReporter.getInstance().logEvent("click_hsharereport", statPage, String.valueOf(startTime));
            DotReporter.getInstance().logEvent("show_hsharereport", statPage, String.valueOf(startTime));
            ShareHelper.share(getActivity(), fullRoom);
        }
    }

    /**
     * onDown picks the mode from where the finger lands, using integer division: the top quarter
     * gives none, and below it the left half gives brightness and the right half volume. On a 1080
     * by 600 view, a touch at (300, 400) gives brightness, (800, 400) volume, and (800, 100) none.
     */
    private GestureHelper.OnGestureListener gestureListener = new GestureHelper.OnGestureListener() {
        @Override
        public boolean onDown(float x, float y) {
            if (y > room_controller.getMeasuredHeight() / 4) {
                if (x < room_controller.getMeasuredWidth() / 2) {
                    gestureMode = 1;
                    brightness = getScreenBrightness();
                } else {
                    gestureMode = 2;
                    currentVolume = getCurrentVolume();
                }
            } else {
                gestureMode = 0;
            }

            return true;
        }

        // A second finger switches to pinch mode and restarts the scale at 1.
        @Override
        public boolean onPointerDown() {
            zoomScale = 1;
            pinchScale = zoomScale;
            gestureMode = 3;

            return false;
        }

        // A net spread, with pinchScale above 1, enters full screen; a net pinch exits. For
        // example, 1.1 times 1.05 gives 1.155, so it enters. Exactly 1 returns false.
        @Override
        public boolean onPointerUp() {
            boolean ret = true;

            if (pinchScale != zoomScale) {
                if (pinchScale < zoomScale) {
                    exitFullScreen();
                } else {
                    enterFullScreen();
                }
            } else {
                ret = false;
            }

            return ret;
        }

        @Override
        public boolean onScale(float scaleFactor, float focusX, float focusY, long timeDelta) {
            pinchScale *= scaleFactor;

            return false;
        }

        // Each event past MetricHelper.Density moves by a fixed step, not by distance: brightness
        // by 0.04 within 0.04 to 1, volume by 1 within 0 to maxVolume. A negative distanceY raises
        // the value; 0.98 plus one step gives 1.02, clamped to 1.0. A window without override
        // starts at -1, so its first step clamps to 0.04 in either direction.
        @Override
        public boolean onScroll(float distanceX, float distanceY, long direction) {
            if (gestureMode == 1 || gestureMode == 2) {
                if (Math.abs(distanceY) > MetricHelper.Density) {
                    // In full screen, the gesture does nothing while locked. In portrait, the left
                    // half adjusts brightness and the right half volume.
                    if (isFullScreen() || gestureMode == 1) {
                        if (!isLocked()) {
                            if (gestureMode == 1) {
                                if (distanceY < 0) {
                                    brightness += 0.04F;
                                } else if (distanceY > 0) {
                                    brightness -= 0.04F;
                                }
                                if (brightness < 0.04F) {
                                    brightness = 0.04F;
                                } else if (brightness > 1.0F) {
                                    brightness = 1.0F;
                                }
                                setScreenBrightness(brightness);
                                gestureWidget.showBrightness(brightness);
                            } else {
                                if (distanceY < 0) {
                                    currentVolume++;
                                } else if (distanceY > 0) {
                                    currentVolume--;
                                }
                                if (currentVolume < 0) {
                                    currentVolume = 0;
                                } else if (currentVolume > maxVolume) {
                                    currentVolume = maxVolume;
                                }
                                setSystemVolume(currentVolume);
                                gestureWidget.showVolume((float) currentVolume / maxVolume);
                            }
                        }
                    } else {
                        if (distanceY < 0) {
                            currentVolume++;
                        } else if (distanceY > 0) {
                            currentVolume--;
                        }
                        if (currentVolume < 0) {
                            currentVolume = 0;
                        } else if (currentVolume > maxVolume) {
                            currentVolume = maxVolume;
                        }
                        setSystemVolume(currentVolume);
                        gestureWidget.showVolume((float) currentVolume / maxVolume);
                    }
                }
            }

            return false;
        }

        @Override
        public void onTap(float x, float y, int count) {
            // A tap first hides any brightness or volume indicator, then toggles the controls.
            gestureWidget.hide(false);
            toggleControls();
        }

        @Override
        public boolean onUp() {
            // Saves brightness or volume at the end of a swipe. It returns false only when no mode
            // was active; gestureMode keeps its value until the next onDown.
            boolean ret = true;

            gestureWidget.hide(false);
            if (gestureMode == 1) {
                saveBrightness();
            } else if (gestureMode == 2) {
                saveVolume();
            } else if (gestureMode != 3) {
                ret = false;
            }

            return ret;
        }
    };
}
