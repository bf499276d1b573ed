package com.quamedor.easyapp.misc.widgets;

import com.quamedor.easyapp.misc.utils.StringUtil;

import java.util.UUID;

/**
 * A fresh random id, also given as its MD5 (used as a one-time request key).
 */
public class RandomGUID {
    public final String valueBeforeMD5 = UUID.randomUUID().toString();
    public final String valueAfterMD5  = StringUtil.toMD5(valueBeforeMD5);

    @Override
    public String toString() {
        return valueAfterMD5;
    }
}
