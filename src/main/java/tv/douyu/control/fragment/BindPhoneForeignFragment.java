package tv.douyu.control.fragment;

import com.quamedor.easyapp.misc.requests.RequestBuilder;

import tv.douyu.api.ApiRequests;

/**
 * Binds a phone number outside the mainland (outcaptcha, bindoutphone), on the domestic page's form.
 */
public class BindPhoneForeignFragment extends BindPhoneDomesticFragment {

    public static BindPhoneForeignFragment newInstance() {
        return new BindPhoneForeignFragment();
    }

    @Override
    protected RequestBuilder captchaRequest(String token) {
        return ApiRequests.getOutCaptcha(token);
    }

    @Override
    protected RequestBuilder bindRequest(String phone, String captcha, String token) {
        return ApiRequests.bindOutPhone(phone, captcha, token);
    }
}
