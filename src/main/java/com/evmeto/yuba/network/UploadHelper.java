/*
 * Uploads a batch of image files as one signed multipart request and reports progress and outcome
 * to a callback. A single lazily created instance keeps the Call of the latest upload so that
 * cancelUpload can stop it. Starting a new upload replaces that reference. The body is wrapped in
 * UploadProgress, whose onProgress hook forwards to the callback. The JSON reply is parsed with
 * fastjson, and its data list of server paths is handed to onSuccess.
 */
package com.evmeto.yuba.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.evmeto.yuba.bean.HttpResult;
import com.evmeto.yuba.bean.LoginUser;
import com.evmeto.yuba.network.retrofit.UploadProgress;
import com.evmeto.yuba.util.Const;
import com.evmeto.yuba.util.EncryptionUtil;
import com.evmeto.yuba.util.SystemUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;


public class UploadHelper {
    private static UploadHelper mHelper;
    /**
     * Bound to the main looper so that result callbacks leave OkHttp's worker thread before they
     * reach UI code.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Only the most recent upload's Call is kept, and an earlier upload that is still running can
     * no longer be reached through it.
     */
    private Call call;

    private UploadHelper() {
    }

    public static UploadHelper getInstance() {
        if (mHelper == null) {
            mHelper = new UploadHelper();
        }
        return mHelper;
    }

    /**
     * Sends every file in one multipart POST to /images/upload on a new OkHttpClient. onProgress
     * runs on OkHttp's background thread; onSuccess and onFailure are posted to the main thread.
     */
    public void upload(Context mcontext,List<File> files,final UploadCallBack callBack) {
        OkHttpClient client = new OkHttpClient();
        //创建multipartbody builder
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (File f : files) {
            RequestBody body = RequestBody.create(MediaType.parse("image/*"), f);
            // Each part's field name is image plus the file name. For example, a.jpg goes as field
            // imagea.jpg with filename a.jpg, so two files with the same name produce duplicate
            // field names.
            builder.addFormDataPart("image"+f.getName(), f.getName(), body);
        }
        // One timestamp feeds both the timestamp header and the auth value, which is computed from
        // the path, this timestamp and the method, so the two headers always carry the same time.
        String timeStamp = SystemUtil.getTimeStamp();
        call = client.newCall(new Request.Builder()
                .addHeader("Accept", SystemUtil.getAccept(Const.DYURL.prefix,Const.DYURL.version))
                .addHeader("content-type", "application/x-www-form-urlencoded; charset=utf-8")
                .addHeader("client", "android")
                .addHeader("Token", LoginUser.getToken(mcontext))
                .addHeader("phone_model", SystemUtil.getMode())
                .addHeader("phone_system", SystemUtil.getMobileOSVer())
                .addHeader("timestamp", timeStamp)
                .addHeader("auth", EncryptionUtil.getEncryptionString("/images/upload", null, timeStamp, "POST"))
                .url(Const.DYURL.uploadScheme + Const.DYURL.prefix + "/images/upload")
                .post(new UploadProgress(builder.build()) {
                    @Override
                    public void onProgress(double progress) {
                        callBack.onProgress(progress);
                    }
                })
                .build());
        call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        MAIN.post(new Runnable() { public void run() { callBack.onFailure(); } });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A non-2xx status closes the response without reading it and reports
                        // failure on the main thread.
                        if (!response.isSuccessful()) {
                            response.close();
                            MAIN.post(new Runnable() { public void run() { callBack.onFailure(); } });
                            return;
                        }
                        // string() reads the whole body into memory and closes it, so the body can
                        // be consumed only here.
                        String body = response.body().string();
                        // A body that fails to parse is printed and reported through onFailure.
                        try {
                            HttpResult<List<String>> result = JSON.parseObject(body, HttpResult.class);
                            // The parse targets the raw HttpResult class, so the list elements are
                            // whatever the JSON held. A null result throws and is caught, while a
                            // reply without data passes null to onSuccess.
                            final List<String> pathes = result.data;
                            MAIN.post(new Runnable() { public void run() { callBack.onSuccess(pathes); } });
                        } catch (JSONException | ClassCastException | NullPointerException e) {
                            e.printStackTrace();
                            MAIN.post(new Runnable() { public void run() { callBack.onFailure(); } });
                        }
                    }

                });
    }

    /**
     * On a call that is still running, cancel makes OkHttp report an IOException, which reaches
     * onFailure above. Before any upload has started, call is null and this does nothing.
     */
    public void cancelUpload() {
        if (call != null) {
            call.cancel();
        }
    }



    public interface UploadCallBack {
        void onProgress(double progress);

        void onFailure();

        void onSuccess(List<String> pathes);
    }

}
