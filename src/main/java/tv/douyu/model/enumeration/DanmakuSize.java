package tv.douyu.model.enumeration;

import tv.douyu.R;

/**
 * The older danmaku text sizes; the value is the text size in sp.
 */
public enum DanmakuSize {
    Small(R.string.danmaku_size_small, 14), Normal(R.string.danmaku_size_normal, 18),
    Large(R.string.danmaku_size_large, 22), Huge(R.string.danmaku_size_huge, 26);

    /**
     * Indexes outside 0..3 give Huge.
     */
    public static DanmakuSize get(int index) {
        return index == 0 ? Small : index == 1 ? Normal : index == 2 ? Large : Huge;
    }

    public static int indexOf(DanmakuSize size) {
        return size == Small ? 0 : size == Normal ? 1 : size == Large ? 2 : 3;
    }

    private final int mTextId;
    private final int mValue;

    DanmakuSize(int textId, int value) {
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
