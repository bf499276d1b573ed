/*
 * Builds the request headers for one API call: fixed client and content-type values, the logged-in
 * user's token, device details, and an auth value signed over the request path, parameters,
 * timestamp and salt.
 */
package com.evmeto.yuba.network.retrofit;

import android.content.Context;

import com.evmeto.yuba.bean.LoginUser;
import com.evmeto.yuba.util.Const;
import com.evmeto.yuba.util.EncryptionUtil;
import com.evmeto.yuba.util.SystemUtil;

import java.util.HashMap;
import java.util.Map;

public class HeaderHelper {

    public HeaderHelper() {
    }

    public Map<String, String> getHeaderMap(Context mContext, String request, Map<String, String> params, String salt) {
        // Taken once, so the timestamp header and the value signed into auth are identical.
        String mTimeStamp = SystemUtil.getTimeStamp();
        Map<String, String> mHeaderMap = new HashMap<>();
        mHeaderMap.put("Accept",SystemUtil.getAccept(Const.DYURL.prefix, Const.DYURL.version));
        mHeaderMap.put("content-type", "application/x-www-form-urlencoded; charset=utf-8");
        mHeaderMap.put("client", "android");
        mHeaderMap.put("Token", LoginUser.getToken(mContext));
        mHeaderMap.put("phone_model", SystemUtil.getMode());
        mHeaderMap.put("phone_system", SystemUtil.getMobileOSVer());
        mHeaderMap.put("timestamp", mTimeStamp);
        // The request name gets a leading slash before signing, so callers pass it without one.
        mHeaderMap.put("auth", EncryptionUtil.getEncryptionString("/" + request, params, mTimeStamp, salt));
        return mHeaderMap;
    }
}
