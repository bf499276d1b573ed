package tv.douyu.model.enumeration;

/**
 * How the video fills the player, in the order of the ratio radio buttons: the video's own shape,
 * 16:9, 4:3, or stretched to the whole view.
 */
public enum ScreenRatio {
    Ratio_Auto, Ratio_16x9, Ratio_4x3, Ratio_Fill;

    /**
     * Indexes outside 0..3 give Ratio_Auto.
     */
    public static ScreenRatio get(int index) {
        return index >= 0 && index < values().length ? values()[index] : Ratio_Auto;
    }

    /**
     * A null ratio gives 0, the index of Ratio_Auto.
     */
    public static int indexOf(ScreenRatio ratio) {
        return ratio == null ? 0 : ratio.ordinal();
    }
}
