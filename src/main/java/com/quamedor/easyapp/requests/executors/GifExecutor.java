/*
 * Configures a GIF request through chained calls that keep a target file and an image view only as
 * weak references, and leaves the actual run to subclasses through execute. Subclasses read these
 * targets through the getters, which return null when a target was never set, was cleared by
 * reset, or has been collected.
 */
package com.quamedor.easyapp.requests.executors;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.quamedor.easyapp.requests.IProgressCallback;
import com.quamedor.easyapp.requests.IRequestCallback;
import com.quamedor.easyapp.requests.RequestBuilder;

import java.io.File;
import java.lang.ref.WeakReference;

public abstract class GifExecutor extends Executor<File> {
    private WeakReference<File> mFileRef = null;
    private WeakReference<ImageView> mImageViewRef = null;

    /**
     * Clearing and then dropping the reference makes getFile return null afterwards, and a second
     * call does nothing.
     */
    protected void clearFile() {
        if (mFileRef != null) {
            mFileRef.clear();
            mFileRef = null;
        }
    }

    protected void clearImageView() {
        if (mImageViewRef != null) {
            mImageViewRef.clear();
            mImageViewRef = null;
        }
    }

    /**
     * Replaces any earlier file; the caller must hold its own strong reference, or the file may be
     * collected before execute reads it.
     */
    public GifExecutor download(@NonNull File file) {
        mFileRef = new WeakReference<>(file);

        return this;
    }

    public void execute() {
        // Runs without a result callback.
        execute(null);
    }

    protected File getFile() {
        return mFileRef != null ? mFileRef.get() : null;
    }

    protected ImageView getImageView() {
        return mImageViewRef != null ? mImageViewRef.get() : null;
    }

    public GifExecutor imageView(@NonNull ImageView imageView) {
        mImageViewRef = new WeakReference<>(imageView);

        return this;
    }

    /**
     * Casting the base result keeps chained calls typed as GifExecutor, so download and imageView
     * stay reachable.
     */
    @Override
    public GifExecutor progressCallback(@NonNull IProgressCallback progressCallback) {
        return (GifExecutor) super.progressCallback(progressCallback);
    }

    @Override
    public GifExecutor request(@NonNull RequestBuilder requestBuilder) {
        return (GifExecutor) super.request(requestBuilder);
    }

    @Override
    public GifExecutor request(@NonNull String url) {
        return (GifExecutor) super.request(url);
    }

    @Override
    protected GifExecutor requestCallback(@Nullable IRequestCallback<File> requestCallback) {
        return (GifExecutor) super.requestCallback(requestCallback);
    }

    public abstract void execute(@Nullable IRequestCallback<File> requestCallback);

    @Override
    protected void reset() {
        // Base state resets first, then both weak targets are dropped.
        super.reset();
        clearFile();
        clearImageView();
    }
}
