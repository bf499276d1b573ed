/*
 * Defines three playback quality levels. Each level pairs a string resource id with an int bit
 * rate, and get and indexOf convert between a level and its position, 0 to 2.
 */
package tv.douyu.model.enumeration;

import tv.douyu.R;

public enum Definition {
    Standard(R.string.setting_system_definition_sd, 0), High(R.string.setting_system_definition_hd, 1),
    Extreme(R.string.setting_system_definition_ed, 2);

    /**
     * Any index other than 0 or 1 maps to Extreme, including negatives and 3; indexOf likewise
     * returns 2 for anything not Standard or High, null included.
     */
    public static final Definition get(int index) {
        return index == 0 ? Standard : index == 1 ? High : Extreme;
    }

    public static final int indexOf(Definition definition) {
        return definition == Standard ? 0 : (definition == High ? 1 : 2);
    }

    private final int mBitRate;
    private       int mTextId;

    Definition(int textId, int bitRate) {
        mTextId = textId;
        mBitRate = bitRate;
    }

    public int getBitRate() {
        return mBitRate;
    }

    public int getTextId() {
        return mTextId;
    }
}
