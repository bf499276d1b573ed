/*
 * Downloads one URL into a target file on an AsyncTask background thread and reports progress and
 * completion to abstract callbacks. doInBackground makes a blocking Retrofit call to the download
 * endpoint and hands the body to writeFile, which streams it to disk while publishing byte counts.
 * AsyncTask delivers those counts to onProgressUpdate, which forwards them to onProgress.
 * writeFile calls onSuccess itself once the written length checks out, and the flag it sets then
 * becomes the task's Boolean result.
 */
package com.evmeto.yuba.network.download;

import android.os.AsyncTask;

import com.evmeto.yuba.network.APIHelper;
import com.evmeto.yuba.network.retrofit.RetrofitHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * file download task
 *
 */
public abstract class FileDownloadTask extends AsyncTask<Void, Long, Boolean> {

    private String mUrl;
    private File mTarget;
    /**
     * Set true only by writeFile after a verified write; returned as the result of doInBackground.
     */
    private boolean isWriteDone;

    public FileDownloadTask(String url, File target) {
        this.mUrl = url;
        this.mTarget = target;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Already off the main thread: the download and the write run here, so the result is known.
        try {
            // execute() is the synchronous Retrofit call, so it must stay on this background
            // thread; network errors land in the catch below.
            Response<ResponseBody> response = RetrofitHelper.getRetrofit().create(APIHelper.class)
                    .download(mUrl)
                    .execute();
            if (response.body() != null) {
                writeFile(response.body());
            }
        } catch (Exception e) {
            isWriteDone = false;
            e.printStackTrace();
        }
        return isWriteDone;
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);
        // The two values come from publishProgress(current, total) in writeFile, in that order.
        onProgress(values[0], values[1]);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
    }

    /**
     * write downloaded content to file, on the calling thread
     */
    public void writeFile(final ResponseBody responseBody) {
        InputStream is = responseBody.byteStream();

        //check directory denpend on path
        if (!mTarget.exists()) {
            File dir = mTarget.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }

        OutputStream os = null;

        long total = 0;
        long current = 0;
        boolean complete = false;
        // -1 when the server sends no length; the complete flag covers that case in the final
        // check.
        total = responseBody.contentLength();

        try {
            os = new FileOutputStream(mTarget);
            int size = -1;
            byte[] data = new byte[8 * 1024];
            // Copies in chunks of up to 8 KB: for a 20000-byte body read in full buffers, progress
            // goes 8192, 16384, then 20000 of 20000.
            while ((size = is.read(data, 0, data.length)) != -1) {
                os.write(data, 0, size);
                current += size;
                publishProgress(current, total);
            }
            os.close();
            is.close();
            complete = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException ignored) {
            }
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }

        // Success means the file on disk matches the declared length, or, when no length was
        // declared, that the copy loop ran to the end without an exception.
        if (mTarget.length() == responseBody.contentLength() || (total == -1 && complete)) {
            isWriteDone = true;
            onSuccess(mTarget);
        }
    }

    public abstract void onSuccess(File file);

    public abstract void onProgress(long current, long total);
}
