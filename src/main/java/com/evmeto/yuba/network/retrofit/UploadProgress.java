/*
 * Wraps a request body, or a file sent as multipart/form-data, so that writing it to the network
 * reports upload progress. Content type and length come from the wrapped body. writeTo routes the
 * bytes through a counting sink, which calls onProgress with a percentage after each write.
 */
package com.evmeto.yuba.network.retrofit;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 上传文件进度
 *
 */
public abstract class UploadProgress extends RequestBody {
    public static final float FLOAT_PERCENT = 0.01f;
    //实际RequestBody
    private RequestBody mRequestBody;
    private BufferedSink bufferedSink;

    public UploadProgress(File mFile) {
        this.mRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), mFile);
    }

    public UploadProgress(RequestBody requestBody) {
        this.mRequestBody = requestBody;
    }

    @Override
    public MediaType contentType() {
        return mRequestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return mRequestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A fresh counting sink wraps each sink passed in, so every writeTo starts counting from
        // zero.
        bufferedSink = Okio.buffer(sink(sink));
        mRequestBody.writeTo(bufferedSink);
        // Flush pushes the bytes still held in the buffer through the counting sink, so they are
        // written and counted.
        bufferedSink.flush();
    }

    private Sink sink(Sink sink) {
        return new ForwardingSink(sink) {
            //已经上传的字节数
            long bytesWritten = 0;
            //总字节长度，避免多次调用contentLength()方法
            long contentLength = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                if (contentLength == 0) {
                    //获得contentLength的值，后续不再调用
                    contentLength = contentLength();
                }

                bytesWritten += byteCount;
                // Percentage with one decimal place from integer maths: 1234 of 10000 bytes gives
                // 1234000 / 10000 = 123, then 12.3.
                double progress = (bytesWritten * 1000 / contentLength) / 10d;
                onProgress(progress);
            }
        };
    }

    /**
     * 监听progress改变
     */
    public abstract void onProgress(double progress);
}
