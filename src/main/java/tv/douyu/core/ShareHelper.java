/*
 * Static helpers around the UMeng social SDK. The set*Config methods register each platform's keys
 * with PlatformConfig so the SDK can use that platform. authorize shows a progress toast and
 * starts OAuth, and onActivityResult passes the returned result back to the SDK. share opens the
 * SDK's share panel for a room.
 */
package tv.douyu.core;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.quamedor.easyapp.misc.widgets.toast.Toaster;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import tv.douyu.model.bean.Room;
import tv.douyu.singleton.AccountManager;

public class ShareHelper {
    /**
     * The share panel offers exactly these five platforms, in this order.
     */
    private static SHARE_MEDIA[] displayMedia = {
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.SINA,
            SHARE_MEDIA.QQ,
            SHARE_MEDIA.QZONE,
    };

    public static void setWeiboConfig(@NonNull String appkey, @NonNull String appSecret) {
        PlatformConfig.setSinaWeibo(appkey, appSecret);
    }

    public static void setWeixinConfig(@NonNull String appId, @NonNull String appSecret) {
        PlatformConfig.setWeixin(appId, appSecret);
    }

    public static void setQQConfig(@NonNull String appId, @NonNull String appkey) {
        PlatformConfig.setQQZone(appId, appkey);
    }

    /**
     * QQ, SINA and WEIXIN each get their own progress text and every other platform gets a generic
     * one. The authorization result comes back only through the listener.
     */
    public static void authorize(@NonNull Activity activity, @NonNull SHARE_MEDIA platform, @NonNull UMAuthListener listener) {
        switch (platform) {
            case QQ:
                Toaster.show(activity, "正在获取QQ授权信息…", -1L);
                break;
            case SINA:
                Toaster.show(activity, "正在获取新浪微博授权信息…", -1L);
                break;
            case WEIXIN:
                Toaster.show(activity, "正在获取微信授权信息…", -1L);
                break;
            default:
                Toaster.show(activity, "正在获取授权信息…", -1L);
                break;
        }
        UMShareAPI.get(activity).doOauthVerify(activity, platform, listener);
    }

    /**
     * This must be called from the Activity's own onActivityResult, so the SDK receives the result
     * of a login or share that returned from another app.
     */
    public static void onActivityResult(@NonNull Activity activity, int requestCode, int resultCode, @NonNull Intent data) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    public static void share(@NonNull Activity activity, @NonNull Room room) {
        int uid = AccountManager.getInstance().getUid();
        String shareUrl = "http://www.live.example/room/share/" + room.getRoom_id();

        if (uid != 0) {
            shareUrl += "?fromuid=" + uid;
        }
        // The fromuid parameter is appended only when the uid is non-zero. For example, uid 42
        // adds "?fromuid=42" after the room id. The "&size=small" part is removed from the room
        // cover address before it is used as the share image.
        new ShareAction(activity)
                .withTitle("分享视频").setDisplayList(displayMedia)
                .withTargetUrl(shareUrl)
                .withText(" 我正在 " + room.getRoom_name() + " 的房间观看直播 / 主播" +
                        room.getNickname() + ", 欢迎大家前来围观 / 来自#星河#游戏直播!")
                .withMedia(new UMImage(activity, room.getRoom_src().replace("&size=small", "")))
                .open();
    }
}
