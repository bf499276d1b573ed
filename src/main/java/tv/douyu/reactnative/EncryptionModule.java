/*
 * Produces signing data for a request that JavaScript will send itself. The app id, the current
 * Unix second and the query entries go into one sorted map, and the body entries go into another.
 * Their keys and values are passed as parallel arrays to DanmuManager.makeUrl, which yields an
 * auth string. The callback then receives aid, auth, time and the url with its query string
 * appended.
 */
package tv.douyu.reactnative;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableMap;
import com.quamedor.easyapp.misc.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import tv.douyu.api.ApiRequests;
import tv.douyu.singleton.DanmuManager;

public class EncryptionModule extends ReactContextBaseJavaModule {
    public EncryptionModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void encrypt(String url, ReadableMap query, ReadableMap body, int version, Callback callback) {
        // TreeMap iterates keys in ascending order, so the key list and the value list built from
        // keySet and values line up index by index, already sorted.
        Map<String, String> params = new TreeMap<>();
        Map<String, String> bodyParams = new TreeMap<>();
        List<String> queryKeys = new ArrayList<>();
        List<String> queryValues = new ArrayList<>();
        List<String> bodyKeys = new ArrayList<>();
        List<String> bodyValues = new ArrayList<>();
        String aid = ApiRequests.appId;
        // Whole seconds since the epoch, truncated by integer division; for example, 12345678 ms
        // becomes "12345".
        String time = String.valueOf(System.currentTimeMillis() / 1000);

        params.put("aid", aid);
        params.put("time", time);
        if (query != null) {
            ReadableMapKeySetIterator iterator = query.keySetIterator();
            String key;

            while (iterator.hasNextKey()) {
                key = iterator.nextKey();
                // Values are read with getString, so JavaScript must pass every query value as a
                // string. A repeated key replaces the earlier value in the map.
                params.put(key, query.getString(key));
            }
        }
        if (body != null) {
            ReadableMapKeySetIterator iterator = body.keySetIterator();
            String key;

            while (iterator.hasNextKey()) {
                key = iterator.nextKey();
                bodyParams.put(key, body.getString(key));
            }
        }
        queryKeys.addAll(params.keySet());
        queryValues.addAll(params.values());
        bodyKeys.addAll(bodyParams.keySet());
        bodyValues.addAll(bodyParams.values());
        int q_len = queryKeys.size();
        int b_len = bodyKeys.size();
        // The url gets a "?" before signing, and an empty body is passed as null arrays rather
        // than empty ones. The last two ints are passed as they stand.
        String auth = DanmuManager.getInstance()
                                  .makeUrl(url + "?", queryKeys.toArray(new String[q_len]), queryValues.toArray(new
                                          String[q_len]),
                                          ListUtil.isEmpty(bodyKeys) ? null : bodyKeys.toArray(new String[b_len]),
                                          ListUtil.isEmpty(bodyValues) ? null : bodyValues.toArray(new String[b_len]),
                                          3, 1);

        // aid and time are returned as separate fields, so they are removed before building the
        // visible query string from what remains.
        params.remove("aid");
        params.remove("time");
        StringBuilder queryString = new StringBuilder(url);
        // Without query entries the url is returned unchanged, with no "?". Otherwise entries
        // follow in sorted key order without URL encoding; for example, "/a" with {b:"2", a:"1"}
        // becomes "/a?a=1&b=2".
        if (params.size() > 0) {
            queryString.append("?");
            for (Map.Entry<String, String> entry : params.entrySet()) {
                queryString.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }
            // drop the trailing "&"
            queryString.setLength(queryString.length() - 1);
        }
        WritableMap result = Arguments.createMap();

        result.putString("aid", aid);
        result.putString("auth", auth);
        result.putString("time", time);
        result.putString("url", queryString.toString());
        // The callback receives a single map with the keys aid, auth, time and url.
        callback.invoke(result);
    }

    @Override
    public String getName() {
        return "EncryptionAndroid";
    }
}
