/*
 * Builds the header set for each API call: device and client fields, the stored token, a fresh
 * timestamp and a signature computed from the request path, its parameters and that same
 * timestamp.
 */
package com.evmeto.message.data.http;

import android.text.TextUtils;

import com.evmeto.auth.AuthUtil;
import com.evmeto.message.Message;
import com.evmeto.message.constant.UrlConstant;
import com.evmeto.message.data.DataManager;
import com.evmeto.message.utils.SystemUtil;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class HeaderHelper {

    public Map<String, String> getHeaderMap(String path, Map<String, String> params, String eid) {
        String time = SystemUtil.getTimeStamp();
        String token = DataManager.getSharePrefreshHelper().getString("token");
        // An empty token only triggers the expiry callback; header building still continues with
        // the empty or null value.
        if (TextUtils.isEmpty(token)) {
            Message.tokenExpiredCallback(-1001);
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("dy-client", "android");
        // Release builds use the stored device id, others send a fixed value.
        String deviceId = UrlConstant.IS_RELEASE ? DataManager.getSharePrefreshHelper().getString("deviceId") : "100";
        headers.put("dy-device-id", deviceId);
        headers.put("dy-phone-model", SystemUtil.getMode());
        headers.put("dy-phone-system", SystemUtil.getMobileOSVer());
        headers.put("Accept", SystemUtil.getAccept(UrlConstant.Base_Url, "1"));
        headers.put("dy-token", token);
        headers.put("dy-timestamp", time);
        // The sign must use the same time string as dy-timestamp, so both come from one read.
        headers.put("dy-sign", getAuth(path, params, time, eid));
        return headers;
    }

    private String getAuth(String path, Map<String, String> params, String time, String eid) {
        if (params == null) {
            params = new HashMap<>();
        }
        int i = 0;
        String[] key = new String[params.size()];
        String[] value = new String[params.size()];
        for (Map.Entry<String, String> entry : params.entrySet()) {
            key[i] = entry.getKey();
            try {
                // If a value is null, the caught exception leaves that slot null and the index
                // still advances.
                value[i] = new String(entry.getValue().getBytes(), Charset.forName("utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            i++;
        }
        return AuthUtil.getInstance().makeUrls(path, "Android", time, eid, key, value, "Msg", UrlConstant.IS_RELEASE);
    }


}
