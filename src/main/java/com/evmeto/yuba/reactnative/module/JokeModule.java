/*
 * Uploads one locally picked image and reports the outcome. createFile compresses the picture
 * through ImageUtil, rejects a missing or oversized file with a toast, then sends a single-element
 * list through UploadHelper. The registered OnImageUploadListener gets the first returned image
 * string on success or a localized error message on failure. If no listener is set, results are
 * dropped.
 */
package com.evmeto.yuba.reactnative.module;

import android.content.Context;
import android.widget.Toast;

import com.evmeto.yuba.R;
import com.evmeto.yuba.network.UploadHelper;
import com.evmeto.message.utils.ImageUtil;
import com.evmeto.yuba.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class JokeModule {
    private Context mContext;
    public OnImageUploadListener mImageUploadListener;
    private List<File> list = new ArrayList<>();

    public JokeModule(Context context) {
        mContext = context;
    }

    public void createFile(String path) {
        File file = ImageUtil.scalImageQuality(path);
        if (file == null) {
            ToastUtil.showMessage(mContext, mContext.getString(R.string.yuba_upload_file_no_exit), Toast.LENGTH_SHORT);
            return;
        }

        // An oversized file stops here; checkFileSize has already shown its own toast.
        if(checkFileSize(file))return;
        // A fresh list for each call keeps files from earlier calls out of this upload.
        list = new ArrayList<>();
        list.add(file);

        onUploadImage(list);
    }

    /**
     * 限制上传单张图片大小小于3M
     *
     * @param file
     */
    private boolean checkFileSize(File file) {
        // Returns true only when the file exists and is over the limit; a missing path or a
        // directory returns false and the upload goes ahead.
        boolean isMoreFileSize = false;

        if (file.exists() && file.isFile()) {
            double fileSize = file.length();
            double MaxFileSize = 3.00;

            // Bytes are converted to MiB before comparing: 3,200,000 / 1,048,576 ≈ 3.05 exceeds
            // 3.00 and is rejected, while exactly 3,145,728 bytes is 3.00 and passes, since the
            // test is strict.
            if (fileSize / (1024.0 * 1024.0) > MaxFileSize) {
                isMoreFileSize = true;
                String msg = "文件大小超过3M限制，可能上传失败，请更换~";
                ToastUtil.showMessage(mContext, msg, Toast.LENGTH_SHORT);
            }

        }

        return isMoreFileSize;
    }


    private void onUploadImage(List<File> list) {
        UploadHelper.getInstance().upload(mContext, list, new UploadHelper.UploadCallBack() {
            @Override
            public void onProgress(double progress) {

            }

            @Override
            public void onSuccess(List<String> jsonImg) {
                // One file is uploaded, so only the first returned string is forwarded.
                String image = jsonImg.get(0);
                if (mImageUploadListener != null) {
                    mImageUploadListener.onSuccess(image);
                }
            }

            @Override
            public void onFailure() {
                if (mImageUploadListener != null) {
                    mImageUploadListener.onFailure(mContext.getString(R.string.yuba_post_upload_failed_please_try_again));
                }
            }
        });
    }


    public void setOnImageUploadListener(OnImageUploadListener listener) {
        mImageUploadListener = listener;
    }

    public interface OnImageUploadListener {
        void onSuccess(String image);

        void onFailure(String message);
    }
}
