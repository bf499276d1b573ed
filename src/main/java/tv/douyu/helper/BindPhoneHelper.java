/*
 * Runs the phone-binding screen's network calls and its captcha image. Captcha bytes are decoded
 * into the given ImageView, and taps on that view are passed to an optional listener. Bind and
 * verify replies are read as JSON: rescode 0 ends quietly, and any other reply reloads the captcha
 * and shows a failure toast. Every request goes through the one executor field, so a call made
 * while the previous request of any kind is still running is dropped with no callback.
 * Change-phone replies go to a callback whose methods are all empty.
 */
package tv.douyu.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.quamedor.easyapp.frameworks.base.IFramework;
import com.quamedor.easyapp.helpers.LoaderHelper;
import com.quamedor.easyapp.requests.IRequestCallback;
import com.quamedor.easyapp.requests.IRequestExecutor;
import com.quamedor.easyapp.utils.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import tv.douyu.callback.OnCaptchaListener;
import tv.douyu.library.R;
import tv.douyu.misc.api.API;

public class BindPhoneHelper implements View.OnClickListener {
    /**
     * Toast texts, read once from resources in the constructor.
     */
    String bindFailureText;
    String bindPhoneFailureText;
    String connectionFailureText;
    /**
     * Shows the captcha and is the click target; the constructor registers this helper as its
     * listener.
     */
    ImageView imageView;
    IFramework framework;
    /**
     * Handles captcha image replies from loadCaptcha and loadChangeCaptcha.
     */
    private IRequestCallback<byte[]> binaryCallback = new IRequestCallback<byte[]>() {
        @Override
        public void onCancel() {

        }

        @Override
        public void onFailure(byte[] retValue) {
            Toast.makeText(imageView.getContext(), connectionFailureText, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(byte[] retValue) {
            // If the bytes are not a decodable image, decodeByteArray yields null and the view is
            // left with no image.
            Bitmap bitmap = BitmapFactory.decodeByteArray(retValue, 0, retValue.length);

            imageView.setImageBitmap(bitmap);
        }
    };
    OnCaptchaListener captchaListener = null;
    /**
     * Shared by bindPhone and verifyCaptcha.
     */
    private IRequestCallback<String> stringCallback = new IRequestCallback<String>() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onFailure(String retValue) {
            Toast.makeText(framework.getContext(), connectionFailureText, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(String retValue) {
            try {
                JSONObject jsonObject = new JSONObject(retValue);

                // For example, {"rescode":0} returns here; {"rescode":3}, a reply without rescode,
                // or text that is not JSON all fall through to the captcha reload and failure
                // toast.
                if (jsonObject.has("rescode") && jsonObject.getInt("rescode") == 0) {
                    return;
                }
            } catch (JSONException e) {
                // an unreadable response is reported like a rejected one
            }
            // Asks for a new captcha image, subject to the same busy check as every other request.
            loadCaptcha();
            Toast.makeText(framework.getContext(), bindFailureText, Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Replaced by a new executor on each accepted request; its isExecuting state is the only guard
     * against overlapping requests.
     */
    private IRequestExecutor executor = null;

    public BindPhoneHelper(IFramework framework, ImageView imageView) {
        Context context = imageView.getContext();

        this.framework = framework;
        this.imageView = imageView;
        this.imageView.setOnClickListener(this);
        bindFailureText = ResourceUtil.getString(context, R.string.bind_failure);
        bindPhoneFailureText = ResourceUtil.getString(context, R.string.bind_phone_failure);
        connectionFailureText = ResourceUtil.getString(context, R.string.connection_failure);
    }

    public void bindPhone(String phoneNumber, String code) {
        // A second call while any request is still running is ignored, so tapping bind twice
        // quickly sends one request.
        if (executor == null || !executor.isExecuting()) {
            executor = LoaderHelper.makeStringExecutor();
            executor.request(API.bindPhone(phoneNumber, code)).execute(framework.getContext(), stringCallback);
        }
    }

    public void verifyCaptcha(String phoneNumber, String code) {
        if (executor == null || !executor.isExecuting()) {
            executor = LoaderHelper.makeStringExecutor();
            executor.request(API.verifyCaptcha(phoneNumber, code)).execute(framework.getContext(), stringCallback);
        }
    }

    /**
     * All three methods are empty, so change-phone and verify-changed-phone replies give the user
     * no feedback.
     */
    private IRequestCallback<String> phoneCallback = new IRequestCallback<String>() {
        @Override
        public void onCancel() {

        }

        @Override
        public void onFailure(String retValue) {

        }

        @Override
        public void onSuccess(String retValue) {

        }
    };

    public void changePhone(String oldPhone, String newPhone) {
        if (executor == null || !executor.isExecuting()) {
            executor = LoaderHelper.makeStringExecutor();
            executor.request(API.changePhone(oldPhone, newPhone)).execute(framework.getContext(), phoneCallback);
        }
    }

    public void verifyChangedPhone(String newPhone, String code) {
        if (executor == null || !executor.isExecuting()) {
            executor = LoaderHelper.makeStringExecutor();
            executor.request(API.verifyChangedPhone(newPhone, code)).execute(framework.getContext(), phoneCallback);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until setCaptchaListener supplies a non-null listener.
        if (captchaListener != null) {
            captchaListener.onCaptchaClick();
        }
    }

    public void setCaptchaListener(OnCaptchaListener captchaListener) {
        this.captchaListener = captchaListener;
    }

    public void loadCaptcha() {
        if (executor == null || !executor.isExecuting()) {
            // A binary executor, because the reply is image bytes handed to binaryCallback.
            executor = LoaderHelper.makeBinaryExecutor();
            executor.request(API.captcha()).execute(framework.getContext(), binaryCallback);
        }
    }

    public void loadChangeCaptcha() {
        if (executor == null || !executor.isExecuting()) {
            // Like loadCaptcha but for a different endpoint; both draw into the same image view.
            executor = LoaderHelper.makeBinaryExecutor();
            executor.request(API.changeCaptcha()).execute(framework.getContext(), binaryCallback);
        }
    }
}
