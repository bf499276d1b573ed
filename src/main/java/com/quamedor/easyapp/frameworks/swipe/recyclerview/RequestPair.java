package com.quamedor.easyapp.frameworks.swipe.recyclerview;

import android.support.annotation.NonNull;

import com.quamedor.easyapp.parsers.IListParser;
import com.quamedor.easyapp.requests.RequestBuilder;

public class RequestPair {
    public RequestBuilder requestBuilder;
    public IListParser parser;

    public RequestPair(@NonNull RequestBuilder requestBuilder, @NonNull IListParser parser) {
        this.requestBuilder = requestBuilder;
        this.parser = parser;
    }
}
