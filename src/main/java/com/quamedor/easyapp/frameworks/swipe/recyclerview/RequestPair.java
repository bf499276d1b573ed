/*
 * Pairs a request builder with the parser that turns its response into a list of ITEM, so a list
 * load can be described as an ordered array of such pairs.
 */
package com.quamedor.easyapp.frameworks.swipe.recyclerview;

import android.support.annotation.NonNull;

import com.quamedor.easyapp.parsers.IListParser;
import com.quamedor.easyapp.misc.requests.RequestBuilder;

public class RequestPair<ITEM> {
    public RequestBuilder requestBuilder;
    public IListParser<ITEM> parser;

    public RequestPair(@NonNull RequestBuilder requestBuilder, @NonNull IListParser<ITEM> parser) {
        this.requestBuilder = requestBuilder;
        this.parser = parser;
    }

    /**
     * The pairs as one load for RecyclerFramework.from, in order.
     */
    public static RequestPair[] create(RequestPair... pairs) {
        // Hands back the varargs array itself, so the order of the arguments is the load order.
        return pairs;
    }
}
