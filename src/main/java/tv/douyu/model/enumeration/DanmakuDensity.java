package tv.douyu.model.enumeration;

/**
 * How much of the view's height danmaku may fill: the value is a percentage.
 */
public enum DanmakuDensity {
    Low(25), Normal(50), High(100);

    private final int mValue;

    DanmakuDensity(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
