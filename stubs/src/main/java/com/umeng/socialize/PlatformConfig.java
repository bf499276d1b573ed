// Stand-in for the Umeng share SDK's PlatformConfig: keeps each platform's app id.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<SHARE_MEDIA, String> appIds = new EnumMap<>(SHARE_MEDIA.class);

    public static void setWeixin(String appId, String appSecret) {
        put(appId, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
        put(appKey, SHARE_MEDIA.SINA);
    }

    public static void setQQZone(String appId, String appKey) {
        put(appId, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
    }

    private static synchronized void put(String appId, SHARE_MEDIA... platforms) {
        for (SHARE_MEDIA platform : platforms) {
            appIds.put(platform, appId);
        }
    }

    /** The app id set for the platform, or "" when none was set. */
    static synchronized String appId(SHARE_MEDIA platform) {
        String appId = appIds.get(platform);
        return appId == null ? "" : appId;
    }
}
