/*
 * Downloads a gif over HTTP into a file with the async HTTP client, decodes that file into an
 * animated drawable on the executor's image view, and reports to the stored callback. download
 * must be called before execute, since it creates the response handler that execute hands to the
 * client. The running request is known only through a weak reference to its handle. cancel,
 * isExecuting and both completion paths share that reference, and clearing it marks the executor
 * idle again. Each new execute cancels the previous request before starting.
 */
package com.quamedor.easyapp.requests.androidasynchttp;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.quamedor.easyapp.requests.IProgressCallback;
import com.quamedor.easyapp.requests.IRequestCallback;
import com.quamedor.easyapp.requests.RequestBuilder;
import com.quamedor.easyapp.requests.RequestMethod;
import com.quamedor.easyapp.requests.executors.GifExecutor;
import com.quamedor.easyapp.widgets.gif.GifDrawable;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class AndroidAsyncHttpGifExecutor extends GifExecutor {
    /**
     * Held weakly, so once the handle is collected the executor reads as idle even if the transfer
     * continues.
     */
    private WeakReference<RequestHandle> mRequestHandleRef = null;
    private FileAsyncHttpResponseHandler mResponseHandler = null;

    private class FileAsyncHttpResponseHandlerImpl extends FileAsyncHttpResponseHandler {
        /**
         * Stores the response in the passed file
         *
         * @param file File to store response within
         */
        public FileAsyncHttpResponseHandlerImpl(File file) {
            super(file);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
            // The callback receives only the executor and URL; status code, headers and cause are
            // dropped.
            IRequestCallback<File> callback = getRequestCallback();

            // The handle is cleared before the callback runs so isExecuting already returns false
            // inside it.
            clearRequestHandleRef();
            if (callback != null) {
                callback.onFailure(getExecutor(), getRequestUrl());
            }
            reset();
        }

        @Override
        public void onProgress(long totalBytes, long uploadedBytes) {
            IProgressCallback callback = getProgressCallback();

            if (callback != null) {
                // Both byte counts are forwarded unchanged and in the same order.
                callback.onProgress(totalBytes, uploadedBytes);
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, File file) {
            IRequestCallback<File> callback = getRequestCallback();
            ImageView imageView = getImageView();
            GifDrawable drawable;

            // Without an image view the file is still reported to the callback, just not
            // displayed.
            if (imageView != null) {
                drawable = new GifDrawable();
                drawable.open(file);
                drawable.setAutoRepeat(true);
                // The view is switched to software layer rendering before the gif is shown.
                imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                // The gif shown before is released: its stream and animator stop with it.
                if (imageView.getDrawable() instanceof GifDrawable) {
                    ((GifDrawable) imageView.getDrawable()).destroy();
                }
                imageView.setImageDrawable(drawable);
                drawable.start();
            }
            clearRequestHandleRef();
            if (callback != null) {
                callback.onSuccess(getExecutor(), getRequestUrl(), file);
            }
            reset();
        }
    }

    @Override
    public void cancel() {
        RequestHandle requestHandle = getRequestHandle();

        if (requestHandle != null) {
            // true asks the client to interrupt the running transfer as well.
            requestHandle.cancel(true);
        }
        clearRequestHandleRef();
    }

    private void clearRequestHandleRef() {
        if (mRequestHandleRef != null) {
            mRequestHandleRef.clear();
            mRequestHandleRef = null;
        }
    }

    @Override
    public GifExecutor download(@NonNull File file) {
        mResponseHandler = new FileAsyncHttpResponseHandlerImpl(file);

        return super.download(file);
    }

    @Override
    public void execute(@Nullable IRequestCallback<File> callback) {
        AndroidAsyncHttpClient httpClient = AndroidAsyncHttpClient.getInstance();
        ImageView imageView = getImageView();
        String url = getRequestUrl();
        Header[] headers = getHeaders();

        File file = getFile();

        Logger.b("execute load gif " + url + " into " + (file != null ? file.getAbsolutePath() : null));
        // With no image view or no URL nothing is sent and the callback is not stored.
        if (imageView != null && url != null) {
            RequestHandle requestHandle;

            // Any request still running is aborted before the new callback replaces the old one.
            cancel();
            requestCallback(callback);
            // Every method other than GET goes through post, with getParams supplying a body only
            // for POST.
            if (getRequestBuilder().getMethod() == RequestMethod.GET) {
                requestHandle = httpClient.get(imageView.getContext(), url, headers, mResponseHandler);
            } else {
                requestHandle = httpClient.post(imageView.getContext(), url, headers, getParams(), mResponseHandler);
            }
            mRequestHandleRef = new WeakReference<>(requestHandle);
        }
    }

    private Header[] getHeaders() {
        Map<String, String> map = getRequestBuilder().getHeader();
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        Map.Entry<String, String> entry;
        // The array is sized from the map, and entries fill it in the map's iteration order; an
        // empty map yields an empty array.
        Header[] headers = new Header[map.size()];
        int i = 0;

        while (iterator.hasNext()) {
            entry = iterator.next();
            headers[i] = new BasicHeader(entry.getKey(), entry.getValue());
            i++;
        }

        return headers;
    }

    private RequestParams getParams() {
        RequestBuilder builder = getRequestBuilder();

        return builder.getMethod() == RequestMethod.POST ? new RequestParams(builder.getBody()) : null;
    }

    private RequestHandle getRequestHandle() {
        return mRequestHandleRef != null ? mRequestHandleRef.get() : null;
    }

    @Override
    public boolean isExecuting() {
        RequestHandle requestHandle = getRequestHandle();

        // A collected or never-set handle counts as idle, as does a finished one.
        return requestHandle != null && !requestHandle.isFinished();
    }

}
