package com.evmeto.message.widget.friendsort;

import com.evmeto.message.utils.PinyinUtil;

/**
 * Spelling of a nickname for sorting: Chinese characters as pinyin (pinyin4j), the rest as they are.
 */
public class CharacterParser {

    private static final CharacterParser INSTANCE = new CharacterParser();

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    public synchronized String getSelling(String chs) {
        return chs == null ? "" : PinyinUtil.getPinYin(chs);
    }
}
