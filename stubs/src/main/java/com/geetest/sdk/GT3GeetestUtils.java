// Stand-in for the Geetest GT3 SDK's GT3GeetestUtils: the check "shows" (gt3DialogReady) and is
// passed at once, its validate computed from the challenge it was given.
package com.geetest.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class GT3GeetestUtils {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GT3Listener listener;
    private JSONObject api1;

    public GT3GeetestUtils(Context context) {
    }

    /** No network step here to time out. */
    public void settimeout(int timeout) {
    }

    /** No dialog view here to touch. */
    public void setDialogTouch(boolean touch) {
    }

    public JSONObject getISonto() {
        return api1;
    }

    /** The first step's answer: gt, challenge and success. */
    public void setISonto(JSONObject api1) {
        this.api1 = api1;
    }

    public void setGtListener(GT3Listener listener) {
        this.listener = listener;
    }

    /**
     * On the main looper: gtreg, gt3FirstResult, gt3DialogReady, then gt3GetDialogResult(result)
     * and, for a custom second step, gt3GetDialogResult(true, result), else gt3DialogSuccessResult.
     * The result is {"challenge", "validate" = MD5 hex of the challenge, "seccode" = validate + "|jordan"}.
     */
    public void getGeetest(Context context, String api1Url, String api2Url) {
        final GT3Listener l = listener;
        final JSONObject data = api1;
        handler.post(() -> {
            if (l == null) {
                return;
            }
            String challenge = data == null ? "" : data.optString("challenge");
            if (challenge.isEmpty()) {
                l.gt3DialogOnError("no challenge");
                return;
            }
            l.gtreg();
            l.gt3FirstResult(data);
            l.gt3DialogReady();
            String result;
            try {
                String validate = md5(challenge);
                result = new JSONObject().put("challenge", challenge).put("validate", validate)
                        .put("seccode", validate + "|jordan").toString();
            } catch (JSONException e) {
                l.gt3DialogOnError(e.getMessage());
                return;
            }
            l.gt3GetDialogResult(result);
            if (l.gtSetIsCustom()) {
                l.gt3GetDialogResult(true, result);
            } else {
                l.gt3DialogSuccessResult(result);
                closeDig();
            }
        });
    }

    public void cancelAllTask() {
        handler.removeCallbacksAndMessages(null);
    }

    /** No dialog view here to hide; unlike the user closing the check, this reports nothing. */
    public void closeDig() {
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public interface GT3Listener {
        void gt3GetDialogResult(String result);

        Map<String, String> gt3SecondResult();

        void gt3FirstResult(JSONObject jsonObject);

        void gt3CloseDialog();

        void gt3CancelDialog();

        void gt3DialogOnError(String error);

        boolean gtSetIsCustom();

        void gtreg();

        void gt3DialogReady();

        void gt3DialogSuccessResult(String result);

        void gt3GetDialogResult(boolean status, String result);

        Map<String, String> captchaHeaders();
    }
}
