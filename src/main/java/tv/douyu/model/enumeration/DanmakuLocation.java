package tv.douyu.model.enumeration;

/**
 * Where the older danmaku view lets items fly: the top part, the whole view or the bottom part.
 */
public enum DanmakuLocation {
    Top, FullScreen, Bottom
}
