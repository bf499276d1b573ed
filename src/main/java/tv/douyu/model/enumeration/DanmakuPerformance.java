package tv.douyu.model.enumeration;

import tv.douyu.R;

/**
 * How much danmaku the view draws: the value is the most items on screen at once.
 */
public enum DanmakuPerformance {
    Low(R.string.danmaku_performance_low, 30), Normal(R.string.danmaku_performance_normal, 60),
    High(R.string.danmaku_performance_high, 120);

    /**
     * Any index other than 0 or 1 gives High.
     */
    public static DanmakuPerformance get(int index) {
        return index == 0 ? Low : index == 1 ? Normal : High;
    }

    /**
     * A null performance gives 2, the index of High.
     */
    public static int indexOf(DanmakuPerformance performance) {
        return performance == Low ? 0 : performance == Normal ? 1 : 2;
    }

    private final int mTextId;
    private final int mValue;

    DanmakuPerformance(int textId, int value) {
        mTextId = textId;
        mValue = value;
    }

    public int getTextId() {
        return mTextId;
    }

    public int getValue() {
        return mValue;
    }
}
