/*
 * Both the captcha load and the bind go through login with a tag, and onResult picks the request
 * by that tag once a token arrives. launch fetches the first captcha, and a tap on the image
 * fetches a new one. The two protected factory methods are the only places that choose the
 * endpoints, so a subclass can swap them and keep the same form and flow.
 */
package tv.douyu.control.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.quamedor.easyapp.injection.annotations.InjectClick;
import com.quamedor.easyapp.injection.annotations.InjectLayout;
import com.quamedor.easyapp.injection.annotations.InjectView;
import com.quamedor.easyapp.misc.helpers.LoaderHelper;
import com.quamedor.easyapp.misc.requests.IRequestCallback;
import com.quamedor.easyapp.misc.requests.RequestBuilder;
import com.quamedor.easyapp.parsers.Parser;

import tv.douyu.R;
import tv.douyu.api.ApiRequests;
import tv.douyu.control.sso.SSOFragment;

/**
 * Binds a mainland phone number: the picture captcha, then bindphone; "success" goes to the
 * activity. The foreign page is the same form on the out-of-country requests.
 */
@InjectLayout
public class BindPhoneDomesticFragment extends SSOFragment {
    @InjectView
    EditText bindphone_phone;
    @InjectView
    ImageView bindphone_captcha_src;
    @InjectView
    EditText bindphone_captcha;

    public static BindPhoneDomesticFragment newInstance() {
        return new BindPhoneDomesticFragment();
    }

    /**
     * The reply to this request is read as image bytes, so an override must return a request that
     * answers with an image.
     */
    protected RequestBuilder captchaRequest(String token) {
        return ApiRequests.getCaptcha(token);
    }

    protected RequestBuilder bindRequest(String phone, String captcha, String token) {
        // The argument order differs from this method's: ApiRequests.bindPhone takes the captcha
        // before the phone.
        return ApiRequests.bindPhone(captcha, phone, token);
    }

    @Override
    public void argument(Bundle arguments) {
    }

    @Override
    public void config() {
    }

    @Override
    public void launch() {
        login("captcha");
    }

    @InjectClick
    void bindphone_captcha_src() {
        login("captcha");
    }

    @InjectClick
    void bindphone_submit() {
        // Unlike the activities, this checks the raw text, so input of only spaces passes the
        // check and then reaches the request trimmed to empty.
        if (TextUtils.isEmpty(bindphone_phone.getText()) || TextUtils.isEmpty(bindphone_captcha.getText())) {
            showToast(R.string.bind_phone_empty);
        } else {
            login("bind");
        }
    }

    @Override
    public void onResult(String tag, String token) {
        // Any tag other than "captcha" is treated as the bind request.
        if (tag.equals("captcha")) {
            LoaderHelper.makeBinaryExecutor().request(captchaRequest(token)).requestCallback(new IRequestCallback<byte[]>() {
                @Override
                public void onFailure() {
                    showToast(R.string.connection_failure);
                }

                @Override
                public void onSuccess(byte[] data) {
                    // decodeByteArray returns null for bytes that are not an image, and setting a
                    // null bitmap clears the picture.
                    bindphone_captcha_src.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
                }
            }).execute(getContext());
        } else {
            LoaderHelper.makeStringExecutor().request(bindRequest(bindphone_phone.getText().toString().trim(),
                    bindphone_captcha.getText().toString().trim(), token)).requestCallback(new IRequestCallback<String>() {
                @Override
                public void onFailure() {
                    showToast(R.string.connection_failure);
                }

                @Override
                public void onSuccess(String data) {
                    // When tryLogin returns false, nothing more happens here.
                    if (tryLogin(data, "bind")) {
                        JSONObject object = Parser.parseJSONObject(data);
                        showToast(object == null ? getString(R.string.connection_failure) : object.getString("data"));
                        if (object != null && object.getIntValue("error") == 0) {
                            // The activity receives the action "success" with no data once the
                            // server reports error 0 (a reply without an error field also counts
                            // as 0).
                            sendDataToActivity("success", null);
                        }
                    }
                }
            }).execute(getContext());
        }
    }
}
