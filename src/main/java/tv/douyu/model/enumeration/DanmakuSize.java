/*
 * Lists the danmaku text sizes, each tied to the string resource naming it. get and indexOf map
 * between a size and its 0..3 index.
 */
package tv.douyu.model.enumeration;

import tv.douyu.R;

/**
 * The older danmaku text sizes.
 */
public enum DanmakuSize {
    Small(R.string.danmaku_size_small), Normal(R.string.danmaku_size_normal), Large(R.string.danmaku_size_large),
    Huge(R.string.danmaku_size_huge);

    /**
     * Indexes outside 0..3 give Huge.
     */
    public static DanmakuSize get(int index) {
        return index == 0 ? Small : index == 1 ? Normal : index == 2 ? Large : Huge;
    }

    public static int indexOf(DanmakuSize size) {
        // An unknown or null size gives 3, the index of Huge, so get(indexOf(x)) returns x for
        // every size.
        return size == Small ? 0 : size == Normal ? 1 : size == Large ? 2 : 3;
    }

    private final int mTextId;

    DanmakuSize(int textId) {
        mTextId = textId;
    }

    public int getTextId() {
        return mTextId;
    }
}
