/*
 * Builds a ready-to-send RequestBuilder for each remote call the app makes, covering rooms,
 * follows, tasks, captchas, account binding, passport login/registration and update checks. Each
 * static method picks a base URL through host(), so one system property can redirect every host,
 * then adds a path plus query or body fields. Most builders go through RequestSigner.signRequest,
 * a few through signRequestV2 or signVideoRequest, and checkUpdate and reportDot go out unsigned.
 * The static metadata fields are shared state filled by loadMetaData, plus channelName set from
 * elsewhere. loadMetaData must run before the update check, passport calls and reportMessage, or
 * they send zero or null values.
 */
package tv.douyu.api;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.quamedor.easyapp.misc.helpers.PackageHelper;
import com.quamedor.easyapp.misc.helpers.PreferenceHelper;
import com.quamedor.easyapp.misc.requests.RequestBuilder;
import com.quamedor.easyapp.misc.utils.StringUtil;
import com.quamedor.easyapp.misc.widgets.RandomGUID;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import tv.douyu.util.RequestSigner;
import tv.douyu.model.enumeration.Definition;

/**
 * Stateless apart from the public static metadata fields; every method only assembles a builder
 * and never sends it.
 */
public class ApiRequests {
    /**
     * Filled by loadMetaData from the package's metadata; until then the ints are 0 and the
     * strings null.
     */
    public static String appId;
    public static int appVersion;
    public static int updateCode;
    public static int bizType;
    public static String versionName;
    /**
     * Not set by loadMetaData; within this class only checkUpdate reads it, to choose the update
     * path.
     */
    public static String channelName;

    /**
     * The one setting that points every host of the app at this machine: the system property
     * "douyu.api.base" (e.g. "http://127.0.0.1:8080/") replaces the scheme and host of each URL
     * given; unset, the code's own hosts are used.
     */
    public static String host(String url) {
        // Read on every call, so changing the property takes effect for the next builder made
        // without a restart.
        String base = System.getProperty("douyu.api.base");

        return base == null || base.isEmpty() ? url : url.replaceFirst("^[a-z]+://[^/]+/", base.endsWith("/") ? base : base + "/");
    }

    public static String getCapiUrl() {
        return host("https://capi.video-cdn.example/");
    }

    public static String getApiV2Url() {
        return host("https://apiv2.video-cdn.example/");
    }

    /**
     * Derived from getCapiUrl, so an overridden host still keeps the "api/v1/" prefix.
     */
    public static String getApiUrl() {
        return getCapiUrl() + "api/v1/";
    }

    public static String getPassportUrl() {
        return host("https://passport.live-site.example/");
    }

    /**
     * Takes the phone number before the captcha, while bindPhone takes the captcha first; callers
     * must match each signature.
     */
    public static RequestBuilder bindOutPhone(String phoneNum, String captcha, String token) {
        return RequestSigner.signRequest(new RequestBuilder("bindoutphone").setUrl(getApiUrl(), "bindoutphone")
                .addBody("bindoutphonenum", phoneNum)
                .addBody("outphonenum_captcha", captcha)
                .addBody("token", token));
    }

    public static RequestBuilder bindPhone(String captcha, String phoneNum, String token) {
        return RequestSigner.signRequest(new RequestBuilder("bindphone").setUrl(getApiUrl(), "bindphone")
                .addBody("yzphonenum", phoneNum)
                .addBody("phonenum_captcha", captcha)
                .addBody("token", token));
    }

    public static RequestBuilder checkCaptcha(String key, String token) {
        return RequestSigner.signRequest(new RequestBuilder("check_captcha").setUrl(getApiUrl(), "check_captcha")
                .addQuery("key", key)
                .addQuery("token", token));
    }

    /**
     * Only the update check skips signing, and its URL is built from updateCode, which stays 0
     * unless loadMetaData ran.
     */
    public static RequestBuilder checkUpdate() {
        String path = null;

        // A channel of "beta", or an empty or null one, takes the short path with no channel
        // segment.
        if (!TextUtils.isEmpty(channelName) && !channelName.equals("beta")) {
            try {
                // The channel is URL-encoded because it becomes a path segment; with updateCode
                // 120 and channel "a b" the path is "api/android/check_update/120/a+b".
                path = "api/android/check_update/" + updateCode + "/" + URLEncoder.encode(channelName, "utf-8");
            } catch (UnsupportedEncodingException e) {
            }
        }
        // Also reached when encoding throws, so a failed encode falls back to the channel-less
        // path instead of failing.
        if (path == null) {
            path = "api/android/check_update/" + updateCode;
        }

        return new RequestBuilder("check_update").setUrl(getCapiUrl(), path);
    }

    public static RequestBuilder getBoxReward(String key, String taskId, int level, String roomId, String token) {
        return RequestSigner.signRequest(new RequestBuilder("get_box_reward").setUrl(getApiUrl(), "get_box_reward")
                .addQuery("key", key)
                .addQuery("phone_task_ca", taskId)
                .addQuery("leve", level)
                .addQuery("room_id", roomId)
                .addQuery("token", token));
    }

    public static RequestBuilder getCaptcha(String token) {
        return RequestSigner.signRequest(new RequestBuilder("captcha").setUrl(getApiUrl(), "captcha")
                .addQuery("token", token));
    }

    public static RequestBuilder getChannel() {
        return RequestSigner.signRequest(new RequestBuilder("channel").setUrl(getApiUrl(), "channel"));
    }

    public static RequestBuilder getChatVerify(String token) {
        return RequestSigner.signRequest(new RequestBuilder("chat_verify").setUrl(getApiUrl(), "chat_verify")
                .addQuery("token", token));
    }

    /**
     * The key is read from a RandomGUID made on each call, and the token goes in the query.
     */
    public static RequestBuilder getCheckState(String token) {
        return RequestSigner.signRequest(new RequestBuilder("query_checkstate").setUrl(getApiUrl(), "query_checkstate")
                .addQuery("key", new RandomGUID().valueAfterMD5)
                .addQuery("token", token));
    }

    public static RequestBuilder getCqRule() {
        return RequestSigner.signRequest(new RequestBuilder("cq_rule").setUrl(getApiUrl(), "cq_rule"));
    }

    /**
     * Posts to a full URL on its own host with a fixed "v" of "2.0", unsigned; multi is passed
     * through as given.
     */
    public static RequestBuilder reportDot(String multi) {
        return new RequestBuilder("dot").setUrl(host("http://dotcounter.video-cdn.example/deliver/fish2"))
                .addBody("multi", multi)
                .addBody("v", "2.0");
    }

    /**
     * Pages start at 1: offset is (page - 1) * count, so page 3 with count 20 asks for offset 40.
     * The sort value is sent under the "live" key.
     */
    public static RequestBuilder getFollowList(int count, int page, int sort, String token) {
        return RequestSigner.signRequest(new RequestBuilder("follow").setUrl(getApiUrl(), "follow")
                .addQuery("live", sort)
                .addQuery("limit", count)
                .addQuery("offset", (page - 1) * count)
                .addQuery("token", token));
    }

    /**
     * Follow add and check put the room id in the path rather than in a parameter; the token still
     * goes in the query.
     */
    public static RequestBuilder addFollow(String roomId, String token) {
        return RequestSigner.signRequest(new RequestBuilder("follow_add").setUrl(getApiUrl(), "follow/add/" + roomId)
                .addQuery("token", token));
    }

    public static RequestBuilder checkFollow(String roomId, String token) {
        return RequestSigner.signRequest(new RequestBuilder("follow_check").setUrl(getApiUrl(), "follow/check/" + roomId)
                .addQuery("token", token));
    }

    /**
     * Unlike add and check, deletion posts the ids in the body to a fixed path, so several rooms
     * can go in one request.
     */
    public static RequestBuilder deleteFollow(@NonNull String ids, String token) {
        return RequestSigner.signRequest(new RequestBuilder("follow_del").setUrl(getApiUrl(), "follow/del")
                .addBody("ids", ids)
                .addBody("token", token));
    }

    public static RequestBuilder getGame() {
        return RequestSigner.signRequest(new RequestBuilder("game").setUrl(getApiUrl(), "game"));
    }

    /**
     * The only builder signed with signVideoRequest, which also receives the room id. The
     * definition supplies the "rate" value through getBitRate.
     */
    public static RequestBuilder getRoomRtmpInfo(String roomId, Definition definition, String cdn, String token) {
        return RequestSigner.signVideoRequest(new RequestBuilder("getRoomRtmpInfo")
                        .setUrl(getCapiUrl(), "lapi/live/appGetPlayer/stream/" + roomId)
                        .addQuery("token", token)
                        .addQuery("rate", definition.getBitRate())
                        .addQuery("cdn", cdn)
                        .addQuery("txdw", 0),
                roomId);
    }

    public static RequestBuilder getHistory(String token) {
        return RequestSigner.signRequest(new RequestBuilder("history").setUrl(getApiUrl(), "history")
                .addQuery("token", token));
    }

    /**
     * Page size is fixed at 20 and, unlike the other list calls, offset and limit go in the body;
     * page 2 gives offset 20.
     */
    public static RequestBuilder getHotRecommend(int page, String token) {
        RequestBuilder request = new RequestBuilder("hot_recommend").setUrl(host("http://apiv2.video-cdn.example/"), "Livenc/User/getRecommendRoomList1")
                .addBody("offset", (page - 1) * 20)
                .addBody("limit", 20);

        // A null token leaves the query without a token field, so the list can be asked for
        // without a login; signing comes after, so it covers the final parameters.
        if (token != null) {
            request.addQuery("token", token);
        }

        return RequestSigner.signRequestV2(request);
    }

    /**
     * Shares the "hot_recommend" builder name with getHotRecommend but calls the path without the
     * trailing "1" and always asks for the first 8 rooms.
     */
    public static RequestBuilder getHotRecommendTop(String token) {
        RequestBuilder request = new RequestBuilder("hot_recommend").setUrl(host("http://apiv2.video-cdn.example/"), "Livenc/User/getRecommendRoomList")
                .addBody("offset", 0)
                .addBody("limit", 8);

        if (token != null) {
            request.addQuery("token", token);
        }

        return RequestSigner.signRequestV2(request);
    }

    /**
     * Same paging formula as getFollowList; the category variant below only adds the category id
     * as a path segment.
     */
    public static RequestBuilder getLiveList(int count, int page) {
        return RequestSigner.signRequest(new RequestBuilder("live").setUrl(getApiUrl(), "live")
                .addQuery("limit", count)
                .addQuery("offset", (page - 1) * count));
    }

    public static RequestBuilder getLiveListByCategory(String catId, int count, int page) {
        return RequestSigner.signRequest(new RequestBuilder("live").setUrl(getApiUrl(), "live/" + catId)
                .addQuery("limit", count)
                .addQuery("offset", (page - 1) * count));
    }

    /**
     * Must run before builders that read bizType, updateCode or versionName; calling it again
     * simply re-reads the same metadata.
     */
    public static void loadMetaData() {
        versionName = PackageHelper.getVersion();
        appId = PackageHelper.readMetaDataString("AID");
        appVersion = PackageHelper.readMetaDataInt("APP_VERSION");
        updateCode = PackageHelper.readMetaDataInt("APP_UPDATE_CODE");
        bizType = PackageHelper.readMetaDataInt("BIZ_TYPE");
    }

    /**
     * Expects an already hashed password and sends it unchanged, whereas loginCheck and
     * registerCheck hash a raw password themselves with StringUtil.toMD5.
     */
    public static RequestBuilder login(String nickname, String passwordMD5) {
        return RequestSigner.signRequest(new RequestBuilder("login").setUrl(getPassportUrl(), "app/login")
                .addBody("nickname", nickname)
                .addBody("password", passwordMD5)
                .addBody("biz_type", bizType));
    }

    /**
     * Sends the hashed password together with the area code and phone number; the Geetest variant
     * below posts the same fields plus the three geetest values to the same path.
     */
    public static RequestBuilder loginCheck(String nickname, String passwordRAW, String zone, String phone) {
        return RequestSigner.signRequest(new RequestBuilder("loginCheck2").setUrl(getPassportUrl(), "app/loginCheck2")
                .addBody("nickname", nickname)
                .addBody("password", StringUtil.toMD5(passwordRAW))
                .addBody("areaCode", zone)
                .addBody("phoneNum", phone)
                .addBody("biz_type", bizType));
    }

    public static RequestBuilder loginCheckGeetest(String nickname, String passwordRAW, String zone, String phone, String challenge, String validate, String seccode) {
        return RequestSigner.signRequest(new RequestBuilder("loginCheck2").setUrl(getPassportUrl(), "app/loginCheck2")
                .addBody("nickname", nickname)
                .addBody("password", StringUtil.toMD5(passwordRAW))
                .addBody("areaCode", zone)
                .addBody("phoneNum", phone)
                .addBody("geetest_challenge", challenge)
                .addBody("geetest_validate", validate)
                .addBody("geetest_seccode", seccode)
                .addBody("biz_type", bizType));
    }

    /**
     * The caller's token is sent under "long_token", the same field getShortToken uses.
     */
    public static RequestBuilder logout(String token) {
        return RequestSigner.signRequest(new RequestBuilder("logout").setUrl(getPassportUrl(), "app/logout")
                .addBody("long_token", token)
                .addBody("biz_type", bizType));
    }

    public static RequestBuilder getMyInfo(String token) {
        return RequestSigner.signRequest(new RequestBuilder("my_info").setUrl(getApiUrl(), "my_info")
                .addBody("token", token));
    }

    public static RequestBuilder getUserTask(String token) {
        return RequestSigner.signRequest(new RequestBuilder("nc_page_usertask").setUrl(getApiUrl(), "nc_page_usertask/1")
                .addQuery("token", token));
    }

    public static RequestBuilder takeTaskReward(int taskId, String key, String code, String roomId, String token) {
        return RequestSigner.signRequest(new RequestBuilder("nc_taskreward").setUrl(getApiUrl(), "nc_taskreward")
                .addQuery("tid", taskId)
                .addQuery("key", key)
                .addQuery("code", code)
                .addQuery("roomid", roomId)
                .addQuery("token", token));
    }

    public static RequestBuilder getOutCaptcha(String token) {
        return RequestSigner.signRequest(new RequestBuilder("outcaptcha").setUrl(getApiUrl(), "outcaptcha")
                .addQuery("token", token));
    }

    public static RequestBuilder registerCheck(String nickname, String passwordRAW, String pwd_strength) {
        return RequestSigner.signRequest(new RequestBuilder("registerCheck2").setUrl(getPassportUrl(), "app/registerCheck2")
                .addBody("nickname", nickname)
                .addBody("password", StringUtil.toMD5(passwordRAW))
                .addBody("pwdStrength", pwd_strength)
                .addBody("biz_type", bizType));
    }

    public static RequestBuilder registerCheckGeetest(String nickname, String passwordRAW, String pwd_strength, String geetest_challenge, String geetest_validate, String geetest_seccode) {
        return RequestSigner.signRequest(new RequestBuilder("registerCheck2").setUrl(getPassportUrl(), "app/registerCheck2")
                .addBody("nickname", nickname)
                .addBody("password", StringUtil.toMD5(passwordRAW))
                .addBody("pwdStrength", pwd_strength)
                .addBody("geetest_challenge", geetest_challenge)
                .addBody("geetest_validate", geetest_validate)
                .addBody("geetest_seccode", geetest_seccode)
                .addBody("biz_type", bizType));
    }

    /**
     * Besides the caller's text, attaches the platform "android", the device model as "ua",
     * versionName from loadMetaData and the id from PreferenceHelper.getUUID.
     */
    public static RequestBuilder reportMessage(String title, String content, String model, String token) {
        return RequestSigner.signRequest(new RequestBuilder("report_message").setUrl(getApiUrl(), "report_message")
                .addBody("title", title)
                .addBody("content", content)
                .addBody("type", "android")
                .addBody("ua", model)
                .addBody("version", versionName)
                .addBody("uid", PreferenceHelper.getUUID())
                .addBody("token", token));
    }

    /**
     * Differs from getRoomRtmpInfo in its path segment ("room" instead of "stream") and in being
     * signed with signRequestV2 without the room id.
     */
    public static RequestBuilder getRetryRoomRtmpInfo(String roomId, Definition definition, String cdn, String token) {
        return RequestSigner.signRequestV2(new RequestBuilder("retryRoomRtmpInfo")
                .setUrl(getCapiUrl(), "lapi/live/appGetPlayer/room/" + roomId)
                .addQuery("token", token)
                .addQuery("rate", definition.getBitRate())
                .addQuery("cdn", cdn)
                .addQuery("txdw", 0));
    }

    /**
     * The only builder on the apiv2 base through getApiV2Url; it has no parameters beyond the room
     * id in the path.
     */
    public static RequestBuilder getRoomInfo(String roomId) {
        return RequestSigner.signRequestV2(new RequestBuilder("roomInfo").setUrl(getApiV2Url(), "live/room/info/" + roomId));
    }

    public static RequestBuilder searchRoom(String keyword, int type, int count, int page) {
        // The keyword is encoded with RequestBuilder.encode because it becomes a path segment
        // ahead of the type; paging goes in the query as in the other list calls.
        return RequestSigner.signRequest(new RequestBuilder("searchNew").setUrl(getApiUrl(), "searchNew/" + RequestBuilder.encode(keyword) + "/" + type)
                .addQuery("limit", count)
                .addQuery("offset", (page - 1) * count));
    }

    public static RequestBuilder sendPhoneVoid(String phoneNum, String captcha, String token) {
        return RequestSigner.signRequest(new RequestBuilder("sendphonevoid").setUrl(getApiUrl(), "sendphonevoid")
                .addBody("bindphonenum", phoneNum)
                .addBody("phonenum_captcha", captcha)
                .addBody("token", token));
    }

    /**
     * Both user-info setters post to "set_userinfo", and the "key" field picks which attribute
     * changes; the builder names differ so they stay distinguishable.
     */
    public static RequestBuilder setQq(String qq, String token) {
        return RequestSigner.signRequest(new RequestBuilder("set_userinfo_qq").setUrl(getApiUrl(), "set_userinfo")
                .addBody("key", "qq")
                .addBody("val", qq)
                .addBody("token", token));
    }

    /**
     * Sends only the "txpic" key and the token, with no "val" field.
     */
    public static RequestBuilder setTxPic(String token) {
        return RequestSigner.signRequest(new RequestBuilder("set_userinfo_txpic").setUrl(getApiUrl(), "set_userinfo")
                .addBody("key", "txpic")
                .addBody("token", token));
    }

    /**
     * Turns a long token into a short one on the passport host, with the business type from
     * loadMetaData.
     */
    public static RequestBuilder getShortToken(String longToken) {
        return RequestSigner.signRequest(new RequestBuilder("getShortToken").setUrl(getPassportUrl(), "app/getShortToken")
                .addBody("long_token", longToken)
                .addBody("biz_type", bizType));
    }

    public static RequestBuilder getSlide(int route) {
        return RequestSigner.signRequest(new RequestBuilder("slide").setUrl(getApiUrl(), "slide/" + route));
    }

    public static RequestBuilder getTimestamp() {
        return RequestSigner.signRequest(new RequestBuilder("timestamp").setUrl(getApiUrl(), "timestamp"));
    }

    /**
     * The provider is sent as the integer the caller gives, along with the third-party id and
     * access token.
     */
    public static RequestBuilder unionLogin(int uplatform, String union_id, String access_token) {
        return RequestSigner.signRequest(new RequestBuilder("unionLogin").setUrl(getPassportUrl(), "app/unionLogin")
                .addBody("provider", uplatform)
                .addBody("union_id", union_id)
                .addBody("access_token", access_token)
                .addBody("biz_type", bizType));
    }

    /**
     * Differs from unionLogin by sending nickname and avatar in place of an access token, on its
     * own passport path.
     */
    public static RequestBuilder unionRegisterLogin(int uplatform, String union_id, String nickname, String avatar) {
        return RequestSigner.signRequest(new RequestBuilder("unionRegisterLogin").setUrl(getPassportUrl(), "app/unionRegisterLogin")
                .addBody("provider", uplatform)
                .addBody("union_id", union_id)
                .addBody("nickname", nickname)
                .addBody("avatar", avatar)
                .addBody("biz_type", bizType));
    }

    public static RequestBuilder verifyEmail(String email, String token) {
        return RequestSigner.signRequest(new RequestBuilder("verify_email").setUrl(getApiUrl(), "verify_email")
                .addBody("new_email", email)
                .addBody("token", token));
    }
}
