/*
 * Holds the user's player and danmaku preferences, with defaults set in the field initializers so
 * a new instance starts from them. The setters store values as given, with no range checks, so
 * callers must keep values within the ranges the settings screens use.
 */
package tv.douyu.model.bean;

import tv.douyu.model.enumeration.DanmakuPerformance;
import tv.douyu.model.enumeration.ScreenRatio;

/**
 * The user's player and danmaku settings, kept as JSON in the preferences by SettingManager.
 * danmakuAlpha and danmakuSize are seek bar progress values (alpha 0..243, shown as progress + 12);
 * playerBrightness -1 keeps the system brightness.
 */
public class Setting {
    /**
     * The default is the top of the 0..243 progress range, shown as 243 + 12 = 255.
     */
    private int danmakuAlpha = 243;
    private int danmakuSize = 6;
    /**
     * Normal lets the view keep at most 60 danmaku items on screen at once.
     */
    private DanmakuPerformance danmakuPerformance = DanmakuPerformance.Normal;
    /**
     * Auto keeps the video's own shape.
     */
    private ScreenRatio screenRatio = ScreenRatio.Ratio_Auto;
    private boolean HWDecoder;
    /**
     * Defaults to false, so video is not played over a mobile network until the user turns this
     * on.
     */
    private boolean playVideoUnderMobileNetwork;
    /**
     * Push messages start on and stay on until the user turns them off.
     */
    private boolean receivePush = true;
    private float playerBrightness = -1f;
    private int playerVolume = -1;

    public int getDanmakuAlpha() { return danmakuAlpha; }
    public void setDanmakuAlpha(int danmakuAlpha) { this.danmakuAlpha = danmakuAlpha; }
    public int getDanmakuSize() { return danmakuSize; }
    public void setDanmakuSize(int danmakuSize) { this.danmakuSize = danmakuSize; }
    public DanmakuPerformance getDanmakuPerformance() { return danmakuPerformance; }
    public void setDanmakuPerformance(DanmakuPerformance danmakuPerformance) { this.danmakuPerformance = danmakuPerformance; }
    public ScreenRatio getScreenRatio() { return screenRatio; }
    public void setScreenRatio(ScreenRatio screenRatio) { this.screenRatio = screenRatio; }
    public boolean isHWDecoder() { return HWDecoder; }
    public void setHWDecoder(boolean HWDecoder) { this.HWDecoder = HWDecoder; }
    public boolean isPlayVideoUnderMobileNetwork() { return playVideoUnderMobileNetwork; }
    public void setPlayVideoUnderMobileNetwork(boolean playVideoUnderMobileNetwork) { this.playVideoUnderMobileNetwork = playVideoUnderMobileNetwork; }
    public boolean isReceivePush() { return receivePush; }
    public void setReceivePush(boolean receivePush) { this.receivePush = receivePush; }
    public float getPlayerBrightness() { return playerBrightness; }
    public void setPlayerBrightness(float playerBrightness) { this.playerBrightness = playerBrightness; }
    public int getPlayerVolume() { return playerVolume; }
    public void setPlayerVolume(int playerVolume) { this.playerVolume = playerVolume; }
}
