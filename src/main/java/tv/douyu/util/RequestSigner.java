/*
 * Signs API requests through MakeUrlClient in two schemes. The first folds aid, client_sys, the
 * time and the query into a signed URL that replaces the request path. The second signs the same
 * fields into an "auth" header sent next to aid and time headers. Both add the User-Device header.
 * The video variant first gets server-time-based values from getVideoAuth, adds two of them to the
 * query, and signs with that same time.
 */
package tv.douyu.util;

import com.evmeto.lib.http.MakeUrlClient;
import com.quamedor.easyapp.misc.helpers.PreferenceHelper;
import com.quamedor.easyapp.misc.requests.RequestBuilder;
import com.quamedor.easyapp.misc.utils.ListUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import tv.douyu.common.config.AppConfig;
import tv.douyu.model.bean.RtmpEncrypt;
import tv.douyu.singleton.DouyuTv;

public class RequestSigner {
    public static RequestBuilder signRequest(RequestBuilder requestBuilder) {
        // Unix time in seconds, e.g. 1700000000123 ms becomes 1700000000.
        return signRequestAt(requestBuilder, System.currentTimeMillis() / 1000);
    }

    public static RequestBuilder signRequestAt(RequestBuilder requestBuilder, long time) {
        Map<String, String> origQuery;
        Map<String, String> origBody;
        List<String> signKeys;
        List<String> signValues;
        List<String> signedKeys;
        List<String> signedValues;
        String finalUrl;
        int querySize;
        int bodySize;

        origQuery = requestBuilder.getQuery();
        origBody = requestBuilder.getBody();
        signKeys = new ArrayList<>();
        signValues = new ArrayList<>();
        signedKeys = new ArrayList<>();
        signedValues = new ArrayList<>();
        signKeys.add("aid");
        signKeys.add("client_sys");
        signKeys.add("time");
        // The fixed keys come first, then the query entries; keys and values are read from the
        // same maps, so each index pairs a key with its value.
        signKeys.addAll(origQuery.keySet());
        signValues.add(AppConfig.APP_ID);
        signValues.add("android");
        signValues.add(String.valueOf(time));
        signValues.addAll(origQuery.values());
        signedKeys.addAll(origBody.keySet());
        signedValues.addAll(origBody.values());
        querySize = signKeys.size();
        bodySize = signedKeys.size();
        // Body arrays are passed as null when the body is empty. The returned URL already carries
        // the signed query, so the path is replaced and the query cleared next.
        finalUrl = MakeUrlClient.getInstance().makeUrl(DouyuTv.getInstance(), requestBuilder.getPath() + "?", signKeys.toArray(new String[querySize]), signValues.toArray(new String[querySize]), ListUtil.isEmpty(signedKeys) ? null : signedKeys.toArray(new String[bodySize]), ListUtil.isEmpty(signedValues) ? null : signedValues.toArray(new String[bodySize]), 3, 1);
        requestBuilder.setPath(finalUrl);
        requestBuilder.clearQuery();
        requestBuilder.addHeader("User-Device", DeviceInfo.getDeviceId());

        return requestBuilder;
    }

    public static RequestBuilder signRequestV2(RequestBuilder requestBuilder) {
        return signRequestV2At(requestBuilder, System.currentTimeMillis() / 1000);
    }

    public static RequestBuilder signRequestV2At(RequestBuilder requestBuilder, long time) {
        Map<String, String> origQuery;
        Map<String, String> origBody;
        List<String> signKeys;
        List<String> signValues;
        List<String> signedKeys;
        List<String> signedValues;
        String appId;
        String timeString;
        String signString;
        int querySize;
        int bodySize;

        origQuery = requestBuilder.getQuery();
        origBody = requestBuilder.getBody();
        signKeys = new ArrayList<>();
        signValues = new ArrayList<>();
        signedKeys = new ArrayList<>();
        signedValues = new ArrayList<>();
        appId = AppConfig.APP_ID;
        timeString = String.valueOf(time);
        // The three fixed fields go into the map from getQuery so they are signed together with
        // the caller's entries; put overwrites any caller value under the same key.
        origQuery.put("aid", appId);
        origQuery.put("time", timeString);
        origQuery.put("client_sys", "android");
        signKeys.addAll(origQuery.keySet());
        signValues.addAll(origQuery.values());
        signedKeys.addAll(origBody.keySet());
        signedValues.addAll(origBody.values());
        querySize = signKeys.size();
        bodySize = signedKeys.size();
        // Unlike signRequestAt, the result is a signature string rather than a URL, so the path is
        // left as it is.
        signString = MakeUrlClient.getInstance().newmakeUrl(DouyuTv.getInstance(), requestBuilder.getPath() + "?", signKeys.toArray(new String[querySize]), signValues.toArray(new String[querySize]), ListUtil.isEmpty(signedKeys) ? null : signedKeys.toArray(new String[bodySize]), ListUtil.isEmpty(signedValues) ? null : signedValues.toArray(new String[bodySize]), 3, 1);
        // aid and time are taken back out of the map and sent as headers below, while client_sys
        // stays in it.
        origQuery.remove("aid");
        origQuery.remove("time");
        requestBuilder.addHeader("aid", appId);
        requestBuilder.addHeader("auth", signString);
        requestBuilder.addHeader("time", timeString);
        requestBuilder.addHeader("User-Device", DeviceInfo.getDeviceId());

        return requestBuilder;
    }

    public static RequestBuilder signVideoRequest(RequestBuilder requestBuilder, String videoId) {
        RtmpEncrypt encrypt;

        encrypt = fetchRtmpEncrypt(videoId);
        // These must be added before signing so that cptl and csign are covered by the signature.
        requestBuilder.addQuery("cptl", encrypt.getCptl());
        requestBuilder.addQuery("csign", encrypt.getCsign());

        // Signing with the time from fetchRtmpEncrypt keeps the signed time equal to the one
        // passed to getVideoAuth.
        return signRequestV2At(requestBuilder, encrypt.getTime());
    }

    public static RtmpEncrypt fetchRtmpEncrypt(String videoId) {
        DouyuTv application;
        long time;
        String[] encrypt;
        int videoIdInt;

        application = (DouyuTv) DouyuTv.getInstance();
        time = application.getServerTime();
        try {
            // A videoId that is not an integer, such as "abc" or null, throws
            // NumberFormatException here and is sent as 0.
            videoIdInt = Integer.valueOf(videoId);
        } catch (NumberFormatException e) {
            videoIdInt = 0;
        }
        encrypt = MakeUrlClient.getInstance().getVideoAuth(application, videoIdInt, time, PreferenceHelper.getUUID());
        com.orhanobut.logger.Logger.d("videoAuth=" + Arrays.toString(encrypt), new Object[0]);
        // getVideoAuth must return at least three elements; they are passed in order, after the
        // time, to RtmpEncrypt.
        return new RtmpEncrypt(time, encrypt[0], encrypt[1], encrypt[2]);
    }
}
