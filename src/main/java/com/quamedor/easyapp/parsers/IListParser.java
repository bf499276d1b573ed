/*
 * Contract for turning a response string into a non-null list result.
 */
package com.quamedor.easyapp.parsers;

import android.support.annotation.NonNull;

import com.quamedor.easyapp.swipe.parsers.ListResult;

public interface IListParser<ITEM> {
    @NonNull
    ListResult<ITEM> parse(String s);
}
