/*
 * Extends DefaultSubscriber to stream a response body into one fixed file and report progress on
 * the main thread. writeFile copies the body in buffers of up to 8192 bytes. It adds each read to
 * a running byte count, which is posted to onProgress together with the content length. When the
 * stream completes, onCompleted(File) receives the same file.
 */
package com.evmeto.message.module.subscriber;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public abstract class DownloadSubscriber<T> extends DefaultSubscriber<T> {

    private static final String TAG = DownloadSubscriber.class.getName();
    /**
     * Only ever increased and never reset. A second writeFile on the same subscriber therefore
     * continues counting from the earlier total.
     */
    private long mFileSizeDownloaded;
    private File mFile;
    private long mFileSize;
    private Handler mHandler;
    public abstract void onProgress(long current,long total);
    public abstract void onCompleted(File file);

    public DownloadSubscriber(File file) {
        mFile = file;
        // Bound to the main looper, so onProgress always runs on the main thread, whatever thread
        // calls writeFile.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onCompleted() {
        super.onCompleted();
        onCompleted(mFile);
    }

    public boolean writeFile(ResponseBody body) {
        boolean flag = false;
        // file not exists，create file
        InputStream inputStream = body.byteStream();
        // Only the parent directories are created here. FileOutputStream then creates or
        // overwrites the file itself.
        if (!mFile.exists()) {
            File file = mFile.getParentFile();
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(mFile);
            int maxBufferSize = 8192;
            int realLengthRead = -1;

            // OkHttp returns -1 when the length is unknown, and onProgress then receives -1 as the
            // total.
            mFileSize = body.contentLength();
            byte buffer[] = new byte[maxBufferSize];
            while ((realLengthRead = inputStream.read(buffer, 0, maxBufferSize)) != -1) {
                outputStream.write(buffer, 0, realLengthRead);
                mFileSizeDownloaded += realLengthRead;
                // The Runnable reads mFileSizeDownloaded when it runs, not when it is posted.
                // Several queued posts can therefore report the same later count.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onProgress(mFileSizeDownloaded, mFileSize);
                    }
                });
            }
            // Both streams are closed again in finally. closeQuietly ignores the IOException that
            // a second close may throw.
            outputStream.close();
            inputStream.close();
            flag = true;
        } catch (Exception e) {
            // Any failure returns false, and the partly written file is left on disk.
            e.printStackTrace();
            Log.d(TAG, "download finish,inputStream saved failed!");
            return flag;
        } finally {
            closeQuietly(outputStream);
            closeQuietly(inputStream);
        }
        Log.d(TAG, "download finish,inputStream saved success!");
        return true;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

}
