package tv.douyu.common.config;

import tv.douyu.BuildConfig;

/**
 * The app's fixed identity in signed requests: the app id (the manifest's AID meta-data holds the
 * same value) and the version name sent in the User-Device header.
 */
public class AppConfig {
    public static final String APP_ID = "android1";
    public static final String VERSION_NAME = BuildConfig.VERSION_NAME;
}
